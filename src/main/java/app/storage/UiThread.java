package app.storage;

import android.os.Handler;
import android.os.Looper;

public abstract class UiThread {
    public static final Handler mainHandler;

    static {
        // The no-argument Handler throws if this class first loads on a thread without a Looper.
        new Handler();
        mainHandler = new Handler(Looper.getMainLooper());
        Looper.getMainLooper();
    }

    public static void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
