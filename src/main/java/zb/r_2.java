/*
 * Carries the state of a call to B.b: invokeSuspend stores the result in A, flags C, and calls B.b
 * again, passing itself.
 */
package zb;

public final class r_2 extends ib.c_2 {
    public Object A;
    public int C;
    public s_2 s;
    public Object z;
    public final s_2 B;

    public r_2(s_2 outer, gb.e_2 completion) {
        super(completion);
        B = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        A = result;
        // the sign bit marks a resumed call
        C |= 0x80000000;
        return B.b(null, this);
    }
}
