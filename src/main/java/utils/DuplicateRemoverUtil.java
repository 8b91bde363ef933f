/*
 * Removes repeated books by book_id. A LinkedHashMap keyed by id keeps the first copy and the
 * list's original order.
 */
package utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import gardevan.skc.com.backend.model.Book;

public class DuplicateRemoverUtil {

    /**
     * Keeps the first book of each book_id, in the list's order.
     */
    public static ArrayList<Book> mRemoveDuplicateBooks(ArrayList<Book> books) {
        LinkedHashMap<String, Book> unique = new LinkedHashMap<>();
        for (Book book : books) {
            // Later copies are skipped; for example, ids A, B, A give A, B.
            if (!unique.containsKey(book.getBook_id())) {
                unique.put(book.getBook_id(), book);
            }
        }
        return new ArrayList<>(unique.values());
    }
}
