/*
 * Declares one callback that takes a single boolean outcome.
 */
package app.tasks3;

/**
 * Told whether a connection check (and the reconnect it may have needed) left a working session.
 */
public interface ResultHandler {
    void onResult(boolean success);
}
