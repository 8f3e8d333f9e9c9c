/*
 * A single callback that reports a boolean connection status change.
 */
package app.ssh.connect;

public interface ConnectionCallback {

    void onStateChanged(boolean status);
}
