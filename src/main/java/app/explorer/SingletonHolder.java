/*
 * Exposes one shared SizeFormatter instance, created when the class loads.
 */
package app.explorer;

import app.format.SizeFormatter;

public final class SingletonHolder extends SizeFormatter {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
