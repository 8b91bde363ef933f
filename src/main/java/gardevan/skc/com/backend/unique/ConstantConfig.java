package gardevan.skc.com.backend.unique;

/**
 * Marker of the classes sharing the backend's constants (QuickLinksFragment, CategoryOfHomeAdapter);
 * none of them reads a member of it.
 */
public interface ConstantConfig {
}
