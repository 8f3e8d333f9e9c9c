/*
 * Declares one cancel call that takes an int reason.
 */
package app.task;

/**
 * Work the FTP server screen may still have running; the screen cancels it when it closes.
 */
public interface ServerTask {
    void cancel(int reason);
}
