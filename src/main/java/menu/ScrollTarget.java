/*
 * Holds the explorer as a plain Object, so users must cast it.
 */
package menu;

/**
 * The explorer whose console is scrolled to its last line.
 */
public final class ScrollTarget {
    public final Object explorer;

    public ScrollTarget(Object explorer) {
        this.explorer = explorer;
    }
}
