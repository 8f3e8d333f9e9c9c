/*
 * Carries the state of a call to q7.n_2.n: invokeSuspend stores the result in C, flags D, and
 * calls n with two nulls, false and itself.
 */
package zb;

public final class j_2 extends ib.c_2 {
    public yb.a_2 A;
    public boolean B;
    public Object C;
    public int D;
    public i_2 s;
    public yb.s_2 z;

    @Override
    public final Object invokeSuspend(Object result) {
        C = result;
        // the sign bit marks a resumed call
        D |= 0x80000000;
        return q7.n_2.n(null, null, false, this);
    }

    public j_2(gb.e_2 completion) {
        super(completion);
    }
}
