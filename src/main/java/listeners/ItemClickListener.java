/*
 * Gets only a position, so the receiver looks up the row itself.
 */
package listeners;

/**
 * Long press on a row of a file list adapter (starts or toggles the selection); gets the adapter
 * position.
 */
public interface ItemClickListener {
    void onItemLongClick(int position);
}
