/*
 * Holds one shared integer constant, zero, named as the default mode.
 */
package app.ui.clicks;

public abstract class ActivityConstants {
    public static final int DEFAULT_MODE = 0;
}
