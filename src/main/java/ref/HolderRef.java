/*
 * The field is an untyped Object that starts null, so users must cast it.
 */
package ref;

/**
 * A reference to a holder object (an ItemHolder for DialogUpdateRunnable).
 */
public final class HolderRef {
    public Object ref;
}
