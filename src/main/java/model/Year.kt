/*
 * Data row linking a book to a category, with a mutable selection flag.
 */
package model

data class Year(
    val book_id: String,
    val category_id: String,
    val category_name: String,
    var isSelected: Boolean
)
