/*
 * Groups a book's pages, picture and audio strings, title, type and smart words.
 */
package model

data class Books(
    val book_pages: BookPages,
    val book_picture: String,
    val book_thumbnail: String,
    val book_title: String,
    val book_type: String,
    val cover_page_audio: String,
    val smart_words: SmartWords
)
