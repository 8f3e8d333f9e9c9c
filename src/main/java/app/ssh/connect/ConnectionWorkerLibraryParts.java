// EventBus's background poster loop (kind 2: EventBus internals under obfuscated names, such as
// deliver and the queue's takeBlocking), which the decompiler merged into ConnectionWorker; the app
// never creates kind 2, so it stays out of the build.
package app.ssh.connect;

import java.util.logging.Level;

import app.misc.DialogTextWatcher;
import app.misc.QueueNode;
import org.greenrobot.eventbus.EventBus;

final class ConnectionWorkerLibraryParts {
	public final int kind;
	public final Object target;
	public final Object queue;
	public volatile boolean running;

	public ConnectionWorkerLibraryParts(EventBus eventBus) {
		this.kind = 2;
		this.target = eventBus;
		this.queue = new DialogTextWatcher(26, null);
	}

	public final void run() {
		int i = this.kind;
		if (i != 1) {
			// Deliver queued events until the queue stays empty
			try {
				while (true) {
					QueueNode take = ((DialogTextWatcher) this.queue).takeBlocking();
					if (take == null) {
						synchronized (this) {
							take = ((DialogTextWatcher) this.queue).poll();
							if (take == null) {
								this.running = false;
								return;
							}
						}
					}
					((EventBus) this.target).deliver(take);
				}
			} catch (InterruptedException e4) {
				((EventBus) this.target).logger.log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e4);
			} finally {
				this.running = false;
			}
			return;
		}
	}
}
