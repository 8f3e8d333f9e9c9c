/*
 * Executor that runs each submitted task by posting it to the wrapped handler, on that handler's
 * thread.
 */
package app.util2;

import android.os.Handler;

import java.util.concurrent.Executor;

import handlers.ApiHandler;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(ApiHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
