// Library internals that the code shrinker merged into tasks.UiTask, moved here unchanged: Play services Tasks
// listener delivery (kinds 0-2), measurement trigger registration (kind 3, toString) and the UMP consent request
// (kind 4). No app caller creates these kinds and their classes have no public API here, so this file is out of the build.
package tasks;

import checks.Checks;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import measurement.AppLogger;
import measurement.ClientService;
import measurement.TriggerRequest;
import models.TransferInfo;
import nodes.ValueNode;
import results.OperationResult;
import transfer.TransferHandler;
import triggers.TriggerRegistration;
import describe.ObjectDescriber;

/**
 * Runs one of five jobs chosen by kind, reading the owner and payload fields of the enclosing
 * task. Both fields are cast to the types each kind expects, so a kind paired with the wrong
 * objects fails with a ClassCastException when it runs.
 */
final class UiTaskLibraryParts {
	/**
	 * The listener is read and called under holder.lock, so it cannot be swapped or cleared
	 * halfway through a delivery. A null listener means the result is dropped.
	 */
	private void deliverResult() {
		final ListenerHolder holder = (ListenerHolder) owner;
		synchronized (holder.lock) {
			ResultListener listener = (ResultListener) holder.listener;
			if (listener != null) {
				listener.onResult( (OperationResult) payload);
			}
		}
	}
	
	/**
	 * Same locking as deliverResult. The error is copied out under result.lock and passed to the
	 * listener after that inner lock is released.
	 */
	private void reportError() {
		final ListenerHolder holder = (ListenerHolder) owner;
		synchronized (holder.lock) {
			ErrorListener listener = (ErrorListener) holder.listener;
			if (listener != null) {
				OperationResult result = (OperationResult) payload;
				Exception error;
				// The result's own lock is taken while holder.lock is still held. Keep this
				// nesting order (holder, then result) anywhere both locks are taken, or two
				// threads can deadlock.
				synchronized (result.lock) {
					error = (Exception) result.error;
				}
				listener.onError(error);
			}
		}
	}
	
	/**
	 * Passes only the unwrapped value of the OperationResult, not the result itself.
	 */
	private void deliverValue() {
		final ListenerHolder holder = (ListenerHolder) owner;

		synchronized (holder.lock) {
			ValueListener listener = (ValueListener) holder.listener;
			if (listener != null) {
				listener.onValue( ( (OperationResult) payload).getValue());
			}
		}
	}
	/**
	 * Dispatches on kind with early returns, and a kind outside 0 to 4 falls through and does
	 * nothing. Kinds 0 to 2 differ only in the listener type they cast to and in what they pass
	 * it.
	 */
	public final void run() {
		if (kind == 0) {
			deliverResult();
			return;
		}
		
		if (kind == 1) {
			reportError();
			return;
		}
		
		if (kind == 2) {
			deliverValue();
			return;
		}
		
		if (kind == 3) {
			// For kind 3, the payload is the Future to wait on and the owner is the registration
			// to notify.
			Future future = (Future) UiTask.this.payload;
			TriggerRegistration registration = (TriggerRegistration) UiTask.this.owner;
			try {
				// An ExecutionException is unwrapped, so onFailure gets the task's real cause.
				// Runtime exceptions and Errors are passed on unchanged.
				Checks.await(future);
			} catch (ExecutionException e) {
				registration.onFailure(e.getCause());
				return;
			} catch (RuntimeException | Error e) {
				registration.onFailure(e);
				return;
			}
			((ClientService) registration.service).checkWorkerThread();
			ClientService service = (ClientService) registration.service;
			service.registeringTrigger = false;
			service.registerNextTrigger();
			AppLogger logger = ((ClientService) registration.service).getLogger();
			String uri = ((TriggerRequest) registration.request).uri;
			// The logged uri comes from the request held by the same registration.
			logger.info.log(uri, "registerTriggerAsync ran. uri");
			return;
		}

		if (kind == 4) {
			TransferHandler owner = (TransferHandler) UiTask.this.owner;
			TransferInfo payload = (TransferInfo) UiTask.this.payload;
			// Kind 4 does no work of its own: owner and payload go straight to the static
			// TransferHandler.handle.
			TransferHandler.handle(owner, payload);
			return;
		}
	}
	
	/**
	 * Only kind 3 gets a detailed description that includes its trigger registration. Every other
	 * kind uses the default Object form.
	 */
	@Override
	public final String toString() {
		switch (kind) { 
			case 3: 
				// Builds the description from a describer named after UiTask, with one value node
				// that holds the registration.
				ObjectDescriber t = new ObjectDescriber(UiTask.class.getSimpleName(), 0);
				TriggerRegistration r = (TriggerRegistration) owner;
				ValueNode node = new ValueNode();
				((ValueNode) t.tail).next = node;
				t.tail = node;
				node.value = r;
				return t.toString(); 
				
			default: return super.toString(); 
			}
	}
}
