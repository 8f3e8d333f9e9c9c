/*
 * Receives a row move as from and to adapter positions.
 */
package app.adapters;

/**
 * An adapter whose rows can be dragged to a new place (HostTouchCallback).
 */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
