/*
 * Both methods are default no-ops, so an implementer overrides only what it needs.
 */
package app.ssh;

/**
 * Gets the lines read from an interactive shell and the end of that stream; both do nothing
 * unless overridden.
 */
public interface StreamListener {
    default void onStreamInput(String line) {
    }

    default void onStreamDied() {
    }
}
