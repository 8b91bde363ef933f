/*
 * Callback for an invite link; the failure method is optional and does nothing by default.
 */
package callbacks;

import android.net.Uri;

public interface InviteDynamicLinkCallBack {
    void onInviteLinkSuccess(Uri uri);

    default void onInviteLinkFailure(String errorMsg) {
    }
}
