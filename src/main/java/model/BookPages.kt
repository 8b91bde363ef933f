/*
 * Wraps a mutable list of pages so a book's pages stay together.
 */
package model

data class BookPages(
    val page: MutableList<Page>
)
