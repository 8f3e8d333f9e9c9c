package com.google.android.gms.internal.ads;

public final class l11 {
    /** Shared node that holds no thread. */
    public static final l11 c = new l11(0);

    /**
     * Both fields are volatile, so a write from one thread is seen by the others.
     */
    public volatile Thread a;

    public volatile l11 b;

    /**
     * Creates a node for the current thread.
     */
    public l11() {
        m11.D.S(this, Thread.currentThread());
    }

    /**
     * Creates a node without a thread.
     */
    public l11(int unused) {}
}
