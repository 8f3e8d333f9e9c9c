/*
 * Carries the state of a call to A.a: invokeSuspend stores the result in s, flags z, and calls A.a
 * again, passing itself; B and C hold further state.
 */
package zb;

public final class m_2 extends ib.c_2 {
    public n_2 B;
    public i_2 C;
    public Object s;
    public int z;
    public final n_2 A;

    public m_2(n_2 outer, gb.e_2 completion) {
        super(completion);
        A = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.s = result;
        // the sign bit marks a resumed call
        z |= 0x80000000;
        return A.a(null, this);
    }
}
