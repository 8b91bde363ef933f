/*
 * Callback that hands over the child profile picked, together with a uid.
 */
package callbacks;

import model.ChildDetail;

public interface ChildDetailCallBack {
    void onChildSelected(ChildDetail childDetail, String uid);
}
