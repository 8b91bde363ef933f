/*
 * Wraps a Books value in a data class whose hand-written equals, hashCode and toString depend on
 * books alone.
 */
package model

data class ReaderModel(val books: Books) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReaderModel) return false

        if (books != other.books) return false

        return true
    }

    override fun hashCode(): Int {
        return books.hashCode()
    }

    override fun toString(): String {
        return "ReaderModel(books=$books)"
    }


}
