/*
 * Holds only one public, mutable field; nothing here fills or checks it.
 */
package events;

/**
 * EventBus event with a line for the session log of a remote explorer.
 */
public class StatusEvent {
    public String message;
}
