/*
 * Both fields are final and set once in the constructor, and no check rejects a null error.
 */
package events;

/**
 * EventBus event with the outcome of a test connection; error holds the message to show.
 */
public class ConnectionEvent {
    public final boolean connected;
    public final ErrorEvent error;

    public ConnectionEvent(boolean connected, ErrorEvent error) {
        this.connected = connected;
        this.error = error;
    }
}
