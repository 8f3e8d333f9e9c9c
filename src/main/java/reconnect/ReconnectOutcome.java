/*
 * The field starts false, so an outcome that is never set reads as not connected.
 */
package reconnect;

/**
 * Whether the last connection check of the FTP explorer ended connected.
 */
public final class ReconnectOutcome {
    public boolean connected;
}
