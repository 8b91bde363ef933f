/*
 * Callback for a purchase result; the single-book case is optional and does nothing by default.
 */
package callbacks;

public interface SubscriptionCallBack {
    void isSubscriptionSuccess(boolean isSuccess);

    default void isSingleBookPurchase(boolean isSuccess) {
    }
}
