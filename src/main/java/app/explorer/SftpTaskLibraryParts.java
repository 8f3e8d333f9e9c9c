// Parts of SftpTask that are library internals under obfuscated names, out of the build: kind 12 is a
// form POST through an HTTP client (app.http.*, app.web.*), kind 15 the worker loop of kotlinx's
// LimitedDispatcher (app.coroutines.BoundedTaskRunner), kind 16 (default) EventBus's poster
// (app.misc.EventDispatcher). Nothing in the app creates kinds 12 or 16.
package app.explorer;

import app.misc.DialogTextWatcher;
import app.misc.QueueNode;
import app.util.TlsConstants;
import app.support.SupportHelper;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import app.misc.EventDispatcher;
import app.coroutines.BoundedTaskRunner;

/**
 * Holds SftpTask's constructors and run for kinds 12, 15 and 16, which share the kind, payload and
 * target fields.
 */
final class SftpTaskLibraryParts {
    /**
     * Builds a kind 16 task. That kind falls to the default branch, which polls this
     * DialogTextWatcher.
     */
    public SftpTask(EventDispatcher dispatcher) {
        this.kind = 16;
        // target is the dispatcher that receives each node polled from payload.
        this.target = dispatcher;
        // Each kind 16 task gets its own fresh queue, which starts empty.
        this.payload = new DialogTextWatcher(26, null);
    }

    /**
     * The argument order is reversed here: the first string becomes payload, the system name, and
     * the second becomes target, the id.
     */
    public SftpTask(String payload, String target) {
        this.kind = 12;
        this.payload = payload;
        this.target = target;
    }

    public final void run() {
        // Only kind 15 uses count, to bound how many queued tasks run in one pass.
        int count = 0;
        switch (kind) {
            case 12:
                // Sends the system name and id as a form POST.
                try {
                    // The system name is stored before the request, so it is kept even if sending
                    // fails. The HTTP client is created once and shared through
                    // SupportHelper.sharedState.
                    AppState2.getInstance().systemName = (String) this.payload;
                    // The client is created on first use only, and later kind 12 runs reuse it.
                    if (SupportHelper.sharedState == null) {
                        SupportHelper.sharedState = new app.http.HttpClientWrapper();
                    }
                    // Names and values are collected as parallel lists, so "system" pairs with
                    // payload and "id" pairs with target.
                    app.http.RequestParamsBuilder params = new app.http.RequestParamsBuilder();
                    params.add("system", (String) this.payload);
                    params.add("id", (String) target);
                    app.http.FormData body = new app.http.FormData(params.names, params.values);
                    app.http.RequestBuilder builder = new app.http.RequestBuilder();
                    // The URL is decoded from TlsConstants.blobC at run time.
                    builder.setUrl(input.InputUtils.decode(TlsConstants.blobC));
                    // With POST set, the two fields travel in the request body.
                    builder.setMethod("POST", body);
                    app.web.DialogBuilder request = builder.build();
                    // The response body is closed without being read.
                    SupportHelper.sharedState.prepare(request).execute().body.close();
                } catch (Exception e) {
                }
                // Kind 12 returns the same way whether the POST succeeded or failed, and no error
                // is passed on.
                return;
            case 15:
                {
                    // Runs queued tasks; after 16 in a row the rest is handed back to the delegate if it asks for it.
                    BoundedTaskRunner runner;
                    // Each pass runs the current payload and then pulls the next queued task into
                    // payload.
                    do {
                        // A throwing task goes to the coroutine exception handler and does not stop the loop.
                        try {
                            ((Runnable) this.payload).run();
                        } catch (Throwable e) {
                            kotlinx.coroutines.CoroutineExceptionHandlerKt.handleCoroutineException(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, e);
                        }
                        // target is read again on each pass as the runner whose queue and delegate
                        // drive the loop.
                        runner = (BoundedTaskRunner) target;
                        AtomicIntegerFieldUpdater updater = BoundedTaskRunner.RUNNING_WORKERS_UPDATER;
                        Runnable runnable = runner.takeTask();
                        // An empty queue ends the pass without rescheduling.
                        if (runnable == null) {
                            return;
                        }
                        // The next task replaces payload, so this one object carries the whole
                        // chain.
                        this.payload = runnable;
                    } while (++count < 16 || !runner.delegate.needsDispatch());
                    // The task already taken stays in payload, so it runs first when the delegate
                    // runs this object again.
                    runner.delegate.schedule(runner, this);
                    return;
                }
            default:
                // Each run delivers exactly one node, and an empty queue throws. Every post of
                // this task must therefore match one queued item.
                QueueNode node = ((DialogTextWatcher) this.payload).poll();
                // A null here means this run had no queued node to match it.
                if (node == null) {
                    throw new IllegalStateException("No pending post available");
                }
                ((EventDispatcher) target).deliver(node);
        }
    }
}
