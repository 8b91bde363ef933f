/*
 * Passes the position of a chosen card to the implementer.
 */
package callback;

public interface AllCardCallback {
    void selectedCardPosition(int position);
}
