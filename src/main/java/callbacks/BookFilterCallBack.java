/*
 * Callback for a book filter: a category chosen, or the filter cleared.
 */
package callbacks;

public interface BookFilterCallBack {
    void selectedCategoryBooks(String name, String searchKey, String searchValue);

    void clearBookFilterListener();
}
