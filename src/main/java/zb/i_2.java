/*
 * Declares b, which takes a value and a gb.e_2 and returns an Object.
 */
package zb;

public interface i_2 {
    Object b(Object value, gb.e_2 continuation);
}
