/*
 * Shared keys and relative paths used to locate a book's XML file, assets and fonts.
 */
package util

object Constant {

    const val FILE_PATH = "file_path"
    const val BOOK_ID = "book_id"
    const val BOOK_XML_PATH = "/assets/book.xml"

    const val BOOK_ASSETS_PATH = "/assets/books/"
    const val BOOK_FONTS_PATH = "/fonts/"
    const val CONTENT_PAGE = "ContentPage"
}
