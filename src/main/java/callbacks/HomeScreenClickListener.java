package callbacks;

/**
 * Listener MainTabActivity keeps for its home layout (setHomeLayoutClickListener); nothing calls into it.
 */
public interface HomeScreenClickListener {
}
