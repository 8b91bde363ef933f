/*
 * Reuses the whole flow of RealmBooksAsyncTask and only swaps the search condition. The condition
 * therefore applies only when isFromSearch is set and the key is not "new_resources"; monthly mode
 * bypasses it.
 */
package realm;

import android.content.Context;

import callbacks.ChildApiCallback;

import io.realm.Case;
import io.realm.RealmQuery;

import java.util.ArrayList;

import model.MonthlyBook;

import gardevan.skc.com.backend.model.Book;

/** The typed search: books whose title, author or keywords hold the searched text. */
public class RealmSearchBookAsybcTask extends RealmBooksAsyncTask {

    public RealmSearchBookAsybcTask(Context context, ChildApiCallback callback, String name, String searchKey, String searchValue,
                                    String engineType, boolean isFromSearch, boolean isEngineTypeEnable, boolean isMonthly,
                                    ArrayList<MonthlyBook> monthlyBooks) {
        super(context, callback, name, searchKey, searchValue, engineType, isFromSearch, isEngineTypeEnable, isMonthly, monthlyBooks);
    }

    @Override
    protected void buildSearchQuery(RealmQuery<Book> query) {
        // Trims stray spaces around the typed text and turns null into empty text rather than
        // passing null on.
        String text = mSearchValue == null ? "" : mSearchValue.trim();
        // Unlike the parent, this searches author_name, and it does not search category, age group
        // or reading level.
        query.beginGroup()
                .contains("book_title", text, Case.INSENSITIVE)
                .or().contains("author_name", text, Case.INSENSITIVE)
                .or().contains("search_keywords", text, Case.INSENSITIVE)
                .endGroup();
    }
}
