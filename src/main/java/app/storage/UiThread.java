/*
 * Runs a Runnable either on a new thread or on Android's main thread, through a Handler bound to
 * the main Looper; every other method forwards to one of these two.
 */
package app.storage;

import android.os.Handler;
import android.os.Looper;

public abstract class UiThread {
    public static final Handler mainHandler;

    static {
        new Handler();
        mainHandler = new Handler(Looper.getMainLooper());
        Looper.getMainLooper();
    }

    public static void runInBackground(Runnable runnable) {
        // Each call starts a new thread; no pool is used.
        new Thread(runnable).start();
    }

    public static void runOnMainThread(Runnable runnable) {
        // Queues the runnable, so it runs later even when the caller is already on the main
        // thread.
        mainHandler.post(runnable);
    }

    // Callers name the two methods in several ways.
    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void run(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runAsync(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void post(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
