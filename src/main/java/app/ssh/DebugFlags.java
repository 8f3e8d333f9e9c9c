/*
 * One static, mutable switch; the class cannot be instantiated.
 */
package app.ssh;

/**
 * Switches the shell session's debug logging; off in this build.
 */
public final class DebugFlags {
    public static boolean debug = false;

    private DebugFlags() {
    }
}
