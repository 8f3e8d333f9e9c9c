/*
 * Mutable holder with one untyped public field, which callers set and read.
 */
package views;

/**
 * Holds the view that a later UI update writes to, such as the status text of the FTP explorer's
 * upload prompt (UiTask kind 26).
 */
public final class ViewSlot {
    public Object view;
}
