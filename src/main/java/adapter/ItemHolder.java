/*
 * Mutable holder with a single untyped, initially null reference.
 */
package adapter;

/**
 * Holds the view holder of a row; DialogUpdateRunnable reads it as the breadcrumb bar.
 */
public final class ItemHolder {
    public Object viewHolder;
}
