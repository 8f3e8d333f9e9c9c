/*
 * Carries the state of a call to A.a: invokeSuspend stores the result in z, flags B, and calls A.a
 * again, passing itself.
 */
package zb;

public final class a_2 extends ib.c_2 {
    public int B;
    public ac.o_2 s;
    public Object z;
    public final b1.y_2 A;

    public a_2(b1.y_2 outer, gb.e_2 completion) {
        super(completion);
        A = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.z = result;
        // the sign bit marks a resumed call
        B |= 0x80000000;
        return A.a(null, this);
    }
}
