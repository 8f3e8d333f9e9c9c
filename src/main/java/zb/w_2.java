/*
 * Carries the state of a call to E.a: invokeSuspend stores the result in D, flags F, and calls E.a
 * again, passing itself; A, B, C, s and z hold further state.
 */
package zb;

import wb.v0_2;

public final class w_2 extends ib.c_2 {
    public z_2 A;
    public v0_2 B;
    public Object C;
    public Object D;
    public int F;
    public x_2 s;
    public i_2 z;
    public final x_2 E;

    public w_2(x_2 outer, gb.e_2 completion) {
        super(completion);
        E = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D = result;
        // the sign bit marks a resumed call
        F |= 0x80000000;
        return E.a(null, this);
    }
}
