/*
 * Runs the lookup on a background thread and reports the result on the main thread through the
 * callback. Each id gets its own query on a Realm that is opened and closed inside doInBackground.
 * Matches are detached copies, so the list stays usable after the Realm closes. The result keeps
 * the order of the given ids.
 */
package realm;

import android.os.AsyncTask;

import io.realm.Realm;

import java.util.ArrayList;

import gardevan.skc.com.backend.model.Book;

/** Looks up the books of My List (ids from RTDB `my-resources`) in the Realm catalogue; ids not in it are skipped. */
public class MyListBookLoaderAsyncTask extends AsyncTask<Void, Void, ArrayList<Book>> {

    private final MyListBookLoaderCallBack mCallBack;
    private final ArrayList<String> mBookIds;

    public MyListBookLoaderAsyncTask(MyListBookLoaderCallBack callBack, ArrayList<String> bookIds) {
        this.mCallBack = callBack;
        this.mBookIds = bookIds;
    }

    @Override
    protected ArrayList<Book> doInBackground(Void... voids) {
        ArrayList<Book> books = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            for (String bookId : mBookIds) {
                Book book = realm.where(Book.class).equalTo("book_id", bookId).findFirst();
                if (book != null) {
                    // The detached copy survives realm.close() below and can be handed to the main
                    // thread.
                    books.add(realm.copyFromRealm(book));
                }
            }
        } finally {
            // Closed in finally so that a failed query still releases this thread's Realm
            // instance.
            realm.close();
        }
        return books;
    }

    @Override
    protected void onPostExecute(ArrayList<Book> books) {
        // Always reports success as true, even when the list is empty because no id matched.
        mCallBack.didCompletedLoadingMyList(true, books);
    }
}
