/*
 * Receives the My List books once loading ends, together with a status flag.
 */
package realm;

import java.util.ArrayList;

import gardevan.skc.com.backend.model.Book;

public interface MyListBookLoaderCallBack {
    void didCompletedLoadingMyList(boolean status, ArrayList<Book> books);
}
