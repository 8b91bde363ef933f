package callbacks;

import java.util.ArrayList;

import model.Badge;
import model.UserPlayBookInfo;

/** What maneger.ActivityFeedInfo reports: the child's reward entries, the badges, or a failure. */
public interface ActivityFeedCallBack {
    void onActivityFeedBookSuccess(ArrayList<UserPlayBookInfo> userPlayBookInfos);

    default void onBadgeSuccess(ArrayList<Badge> badges) {
    }

    default void onFailure(String error) {
    }
}
