/*
 * A mutable holder with no constructor arguments, and message stays null until it is assigned.
 */
package events;

/**
 * EventBus event with one message: a connection error to show, or a marker such as "unkownhost"
 * and "unkownhost_confirmed" for the FTPS certificate check.
 */
public class ErrorEvent {
    public String message;
}
