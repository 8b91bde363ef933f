/*
 * Reports the outcome of a resource load: either a failure message, or completion with a success
 * flag.
 */
package realm;

public interface MyResourcesLoaderCallBack {
    void onFailure(String failure);

    void didCompletedLoadingMyResources(boolean success);
}
