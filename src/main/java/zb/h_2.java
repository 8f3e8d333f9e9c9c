/*
 * Declares a, which takes an i_2 and a gb.e_2 and returns an Object.
 */
package zb;

public interface h_2 {
    Object a(i_2 collector, gb.e_2 continuation);
}
