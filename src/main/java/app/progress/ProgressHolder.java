/*
 * Wraps a single object reference that is fixed at construction.
 */
package app.progress;

/**
 * Holds the transfer whose progress a listener shows.
 */
public final class ProgressHolder {
    public final Object owner;

    public ProgressHolder(Object owner) {
        this.owner = owner;
    }
}
