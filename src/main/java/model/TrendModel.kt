/*
 * Plain data holder in which every field has a default, so it can be built empty.
 */
package model

data class TrendModel(
    val book_engine_type: String = "", val description: String = "",
    val image: String = "",
    var isCategory: Boolean = false,
    val search_key: String = "", val search_value: String = "",
    val title: String = ""
)
