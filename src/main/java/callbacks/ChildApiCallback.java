package callbacks;

/**
 * Books loaded for a screen: (String name, String error or null, ArrayList<Book> books).
 */
public interface ChildApiCallback {
    void dataCallBack(Object... data);
}
