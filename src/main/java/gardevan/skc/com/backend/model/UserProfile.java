/*
 * A mutable holder for three strings: the user id, the email and the subscription end date. The
 * class has no constructor logic or validation, so each field stays null until its setter runs,
 * and the end date is stored unparsed.
 */
package gardevan.skc.com.backend.model;

/**
 * The signed-in account as UserPreference keeps it.
 */
public class UserProfile {
    private String user_id;
    private String email_id;
    private String SUBSCRIPTION_END_DATE;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getSUBSCRIPTION_END_DATE() {
        return SUBSCRIPTION_END_DATE;
    }

    public void setSUBSCRIPTION_END_DATE(String SUBSCRIPTION_END_DATE) {
        this.SUBSCRIPTION_END_DATE = SUBSCRIPTION_END_DATE;
    }
}
