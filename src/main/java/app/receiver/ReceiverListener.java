/*
 * Wraps each piece of command output in a new StatusEvent and posts it on the default EventBus.
 * Every subscriber to StatusEvent receives it there, and each call builds its own event.
 */
package app.receiver;

import org.greenrobot.eventbus.EventBus;

import events.StatusEvent;

/**
 * Receives the status of a command sent from an explorer's console (kind 4) and posts it to the
 * console log as a StatusEvent.
 */
public final class ReceiverListener {
    public final int kind;
    public final Object owner;

    public ReceiverListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onOutput(String output) {
        StatusEvent event = new StatusEvent();
        event.message = output;
        EventBus.getDefault().post(event);
    }
}
