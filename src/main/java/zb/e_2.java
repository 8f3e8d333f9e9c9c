/*
 * Carries the state of a call to z.b: invokeSuspend stores the result in s, flags A, and calls z.b
 * again, passing itself.
 */
package zb;

public final class e_2 extends ib.c_2 {
    public int A;
    public Object s;
    public final f_2 z;

    public e_2(f_2 outer, gb.e_2 completion) {
        super(completion);
        z = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.s = result;
        // the sign bit marks a resumed call
        A |= 0x80000000;
        return z.b(null, this);
    }
}
