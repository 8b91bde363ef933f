package fragment

/** How the reader plays a book: narrated, narrated while the child follows, or silent. */
enum class ReadTypes {
    READ_TO_ME,
    READ_WITH_ME,
    READ_IT_MY_SELF
}
