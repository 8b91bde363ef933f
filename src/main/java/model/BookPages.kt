package model

data class BookPages(
    val page: List<Page>
)
