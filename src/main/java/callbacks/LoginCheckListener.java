package callbacks;

/**
 * Result of the single-device check at sign-in (users/<uid>/sign_in_details).
 */
public interface LoginCheckListener {
    void LoginWithOtherDevice(boolean isSuccess, boolean isLoginWithOtherDevice, String uid);
}
