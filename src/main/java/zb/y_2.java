/*
 * Two shared j1.t_2 constants, labeled NONE and PENDING.
 */
package zb;

public abstract class y_2 {
    public static final j1.t_2 a = new j1.t_2("NONE", 4);
    public static final j1.t_2 b = new j1.t_2("PENDING", 4);
}
