/*
 * Callback interface that hands an implementer one int index through onIndex.
 */
package app.privacy;

public interface IndexCallback {
    void onIndex(int index);
}
