/*
 * Shared instance: a() returns a fixed 0, and d() wraps po0.a through q5.c_2.I0.
 */
package com.google.android.gms.internal.ads;

public final class oo0 implements qn0 {

    public static final oo0 a = new oo0();

    @Override
    public final int a() {
        return 0;
    }

    @Override
    public final c8.b_2 d() {
        return q5.c_2.I0(po0.a);
    }

}
