package callbacks;

import model.Badge;
import model.Category;

/**
 * What a list tells its screen: each screen takes the events its list sends.
 */
public interface RecyclerViewCallBack {

    default void CallBackRecyclerView(Object... data) {
    }

    default void positionSelected(int position) {
    }

    default void reDownloadBook(int position) {
    }

    default void emptyBooksAfterFilter() {
    }

    default void shareBook(String bookId) {
    }

    default void didSelectedCategory(Category category) {
    }

    default void profileImage(String imageString) {
    }

    default void selectedBadge(Badge badge, int position) {
    }

    default void optionSelected(int position, String optionId) {
    }
}
