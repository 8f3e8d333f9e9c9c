/*
 * Carries the state of a call to A.b: invokeSuspend stores the result in z, flags B, and calls A.b
 * again, passing itself.
 */
package zb;

public final class p_2 extends ib.c_2 {
    public int B;
    public q_2 s;
    public Object z;
    public final q_2 A;

    public p_2(q_2 outer, gb.e_2 completion) {
        super(completion);
        A = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.z = result;
        // the sign bit marks a resumed call
        B |= 0x80000000;
        return A.b(null, this);
    }
}
