/*
 * A mutable bean of three strings: product id, subscription status and end date. The end date is
 * kept as text, so any date comparison or status check must parse or match it wherever it is used.
 */
package gardevan.skc.com.backend.model;

/**
 * A user's subscription record, RTDB `users/<uid>/subscription`.
 */
public class InAppPurchase {
    private String productId;
    private String subscriptionStatus;
    private String endDate;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
