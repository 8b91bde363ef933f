/*
 * Runs one Realm query on a background thread and delivers the copied results on the main thread.
 * doInBackground picks a branch from the flags and the search key. The search branch calls the
 * overridable buildSearchQuery, which is how the typed-search subclass changes the matching.
 * Exceptions are caught and logged, then turned into an empty list plus a message, so the callback
 * is reached either way.
 */
package realm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import callbacks.ChildApiCallback;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;

import model.MonthlyBook;

import gardevan.skc.com.backend.model.Book;
import gardevan.skc.com.backend.model.DynemicAttributesBean;

/**
 * Loads the books of a list from the Realm catalogue and hands them to the callback as
 * dataCallBack(name, errorMessage, ArrayList&lt;Book&gt;).
 * A list is: the featured month's books (isMonthly), the books matching a keyword (isFromSearch),
 * the newest books ("new_resources") or the books whose searchKey field holds searchValue;
 * with the engine type enabled only books of engineType are kept.
 */
public class RealmBooksAsyncTask extends AsyncTask<Void, Void, ArrayList<Book>> {

    private static final String TAG = "RealmBooksAsyncTask";
    /**
     * Cap on the newest-books list: at most ten books, newest first.
     */
    private static final int NEW_BOOKS_COUNT = 10;

    protected Context mContext;
    protected ChildApiCallback mCallback;
    protected String mName;
    protected String mSearchKey;
    protected String mSearchValue;
    protected String mEngineType;
    protected boolean isFromSearch;
    protected boolean isEngineTypeEnable;
    protected boolean isMonthly;
    /**
     * Read only when isMonthly is set; null gives an empty list.
     */
    protected ArrayList<MonthlyBook> mMonthlyBooks;
    /**
     * Set only when the query throws. It stays null on success and is passed to the callback as it
     * is.
     */
    private String mErrorMessage;

    public RealmBooksAsyncTask(Context context, ChildApiCallback callback, String name, String searchKey, String searchValue,
                               String engineType, boolean isFromSearch, boolean isEngineTypeEnable, boolean isMonthly,
                               ArrayList<MonthlyBook> monthlyBooks) {
        this.mContext = context;
        this.mCallback = callback;
        this.mName = name;
        this.mSearchKey = searchKey;
        this.mSearchValue = searchValue;
        this.mEngineType = engineType;
        this.isFromSearch = isFromSearch;
        this.isEngineTypeEnable = isEngineTypeEnable;
        this.isMonthly = isMonthly;
        this.mMonthlyBooks = monthlyBooks;
    }

    @Override
    protected ArrayList<Book> doInBackground(Void... voids) {
        // Opened on the worker thread because a Realm instance belongs to the thread that opened
        // it. The finally block closes it on every path, the monthly return included.
        Realm realm = Realm.getDefaultInstance();
        try {
            if (isMonthly) {
                // The monthly path bypasses the engine filter, the search and the sorting.
                return monthlyBooks(realm);
            }
            RealmQuery<Book> query = realm.where(Book.class);
            // Searches skip the engine filter, and so does a null or empty engine type. For
            // example, isFromSearch set with any engine type still returns matches from every
            // engine.
            if (isEngineTypeEnable && !isFromSearch && mEngineType != null && !mEngineType.isEmpty()) {
                query.equalTo("book_engine_type", mEngineType);
            }
            // A grade key is not put into the query: such a list takes the plain title-sorted
            // branch, and booksOfGrade filters it after copying.
            boolean isGrade = "dynemic_attributes.data".equals(mSearchKey);
            // Checked before isFromSearch, so "new_resources" takes priority even for a search.
            if ("new_resources".equals(mSearchKey)) {
                query.sort("date_published", Sort.DESCENDING).limit(NEW_BOOKS_COUNT);
            } else if (isFromSearch) {
                buildSearchQuery(query);
                query.sort("book_title");
            } else if (mSearchKey != null && !mSearchKey.isEmpty() && !isGrade) {
                // These three fields match a case-insensitive substring, so searchValue "art"
                // matches both "Art" and "Smart" in category_name. Other keys need the exact
                // value.
                if (mSearchKey.equals("category_name") || mSearchKey.equals("age_group") || mSearchKey.equals("search_keywords")) {
                    query.contains(mSearchKey, mSearchValue, Case.INSENSITIVE);
                } else {
                    query.equalTo(mSearchKey, mSearchValue);
                }
                query.sort("book_title");
            } else {
                // With no search key, or with a grade key, every book passes (after any engine
                // filter), sorted by title.
                query.sort("book_title");
            }
            // Copying detaches the books from Realm, so they outlive the close in finally and can
            // be passed to the main thread.
            ArrayList<Book> books = new ArrayList<>(realm.copyFromRealm(query.findAll()));
            if (isGrade) {
                books = booksOfGrade(books, mSearchValue);
            }
            return books;
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            // getMessage may return null; the fixed text keeps the error non-null whenever the
            // query fails.
            mErrorMessage = e.getMessage() == null ? "Something went wrong" : e.getMessage();
            return new ArrayList<>();
        } finally {
            realm.close();
        }
    }

    /** Books whose keywords, title, category or age group hold the searched value (a keyword link of the details page). */
    protected void buildSearchQuery(RealmQuery<Book> query) {
        // The group makes the five alternatives one condition. readinglevel_id needs an exact
        // match, while the other fields match substrings ignoring case.
        query.beginGroup()
                .contains("search_keywords", mSearchValue, Case.INSENSITIVE)
                .or().contains("book_title", mSearchValue, Case.INSENSITIVE)
                .or().contains("category_name", mSearchValue, Case.INSENSITIVE)
                .or().contains("age_group", mSearchValue, Case.INSENSITIVE)
                .or().equalTo("readinglevel_id", mSearchValue)
                .endGroup();
    }

    /**
     * Looks up each featured entry by id and skips ids that are not in the catalogue. Each copy is
     * stamped with its entry's date and category, and the order follows mMonthlyBooks.
     */
    private ArrayList<Book> monthlyBooks(Realm realm) {
        ArrayList<Book> books = new ArrayList<>();
        if (mMonthlyBooks == null) {
            return books;
        }
        for (MonthlyBook monthlyBook : mMonthlyBooks) {
            Book book = realm.where(Book.class).equalTo("book_id", monthlyBook.getBookId()).findFirst();
            if (book != null) {
                Book copy = realm.copyFromRealm(book);
                // Set on the detached copy only, so the stored catalogue book stays unchanged.
                copy.setDate_purchased(monthlyBook.getDate());
                copy.setFeatured_category(monthlyBook.getCategory());
                books.add(copy);
            }
        }
        return books;
    }

    /**
     * Keeps a book if any of its "Resource Grade" attributes has data containing grade as a
     * substring. For example, grade "1" matches data "Grade 1" and also "Grade 10".
     */
    private static ArrayList<Book> booksOfGrade(ArrayList<Book> books, String grade) {
        ArrayList<Book> result = new ArrayList<>();
        for (Book book : books) {
            if (book.getDynemic_attributes() == null) {
                continue;
            }
            for (DynemicAttributesBean attribute : book.getDynemic_attributes()) {
                if ("Resource Grade".equals(attribute.getTitle()) && attribute.getData() != null && attribute.getData().contains(grade)) {
                    result.add(book);
                    // Stops at the first match, so a book with several grade entries is added
                    // once.
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<Book> books) {
        // With a null callback the result is dropped without notice.
        if (mCallback != null) {
            mCallback.dataCallBack(mName, mErrorMessage, books);
        }
    }
}
