/*
 * Receives loaded play history or an error message, and optionally a list of badges.
 */
package callbacks;

import java.util.ArrayList;

import model.Badge;
import model.UserPlayBookInfo;

public interface ActivityFeedCallBack {
    void onActivityFeedBookSuccess(ArrayList<UserPlayBookInfo> userPlayBookInfoArrayList);

    void onFailure(String error);

    /**
     * The default does nothing, so implementers that need no badges can leave this method out.
     */
    default void onBadgeSuccess(ArrayList<Badge> badges) {
    }
}
