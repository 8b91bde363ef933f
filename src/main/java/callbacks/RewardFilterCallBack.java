/*
 * Callback for a reward filter: a title and position chosen, or the filter cleared.
 */
package callbacks;

public interface RewardFilterCallBack {
    void filterSelected(String title, int position);

    void clearBookFilterListener();
}
