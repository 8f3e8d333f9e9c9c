/*
 * Single method; the receiver maps the position back to its row.
 */
package listeners;

/**
 * Tap on a row of a file list adapter; gets the adapter position.
 */
public interface ItemSelectionListener {
    void onItemClicked(int position);
}
