package utils;

/**
 * Marker of the classes sharing the app's constants (UserPreference, BookActivity, MainTabActivity,
 * NewBookDetailsFragment); none of them reads a member of it.
 */
public interface Constant {
}
