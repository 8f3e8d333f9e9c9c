/*
 * Holds a single volatile _state field, which the static updater a reads and changes atomically.
 */
package zb;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class z_2 extends ac.c_2 {
    public static final AtomicReferenceFieldUpdater a = AtomicReferenceFieldUpdater.newUpdater(z_2.class, Object.class,
            "_state");
    private volatile Object _state;
}
