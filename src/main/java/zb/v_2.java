/*
 * A subtype of h_2 that adds no methods of its own.
 */
package zb;

public interface v_2 extends h_2 {}
