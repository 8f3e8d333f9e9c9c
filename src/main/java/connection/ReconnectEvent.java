package connection;

/**
 * EventBus event: a reconnect attempt failed (the message is in AppState2.lastError).
 */
public final class ReconnectEvent {
}
