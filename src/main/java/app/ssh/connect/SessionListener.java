/*
 * Callbacks for connection states; unless overridden, a failed connect and a lost connection both
 * fall back to onError.
 */
package app.ssh.connect;

public interface  SessionListener {
     void onConnected();

     void onConnecting();

    void onError();

    /** A connect attempt failed: reported as an error. */
    default void onConnectFailed() {
        onError();
    }

    /** An open connection was lost: reported as an error. */
    default void onConnectionLost() {
        onError();
    }
}
