// Library internals that the code shrinker merged into app.listeners.UiTask, moved here unchanged: a set and
// thread-local holder (kinds 20 and 22), a listener-list broadcast, the speed-dial action forwarding, a hidden-file
// filter, the Crashlytics rollouts builder and uncaught-exception handler. No app caller creates these kinds or calls
// these members, and their classes have no public API here, so this file is out of the build.
package app.listeners;

import android.util.Log;
import com.leinardi.android.speeddial.SpeedDialView;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeoutException;
import app.listeners.l_2;
import app.listeners.o_2;
import app.listeners.z_2;
import s8.y0_2;
import u2.j0_2;

final class UiTaskLibraryParts implements v9.j_2, cd.a_2 {

    /**
     * It is set at construction, and only the constructor reads it, to choose what goes into
     * target.
     */
    private final int kind;
    /**
     * The methods below cast target to different types (SpeedDialView, cd.a_2, List and o_2), so
     * an instance only works with the method that matches what target holds.
     */
    private Object target;

    /**
     * Only kinds 20 and 22 get a target here: a LinkedHashSet and a ThreadLocal. Every other kind
     * leaves target null.
     */
    public UiTaskLibraryParts(int kind) {
        this.kind = kind;
        switch (kind) {
            case 20:
                target = new LinkedHashSet();
                break;
            case 21:
                break;
            case 22:
                target = new ThreadLocal<>();
                break;
            default:
                break;
        }
    }

    public static void broadcastTerminate() {
        for (UiTask entry : ff.a_2.a) {
            broadcastTerminate();
        }
    }

    public static void broadcastTerminateAll(Object... args) {
        for (UiTask entry : ff.a_2.a) {
            broadcastTerminateAll(args);
        }
    }


    /**
     * Forwards to the SpeedDialView's G listener. When that listener returns false, h(false,
     * false) runs on the view. With no listener, the result is false.
     */
    @Override
    public boolean f(final v9.e_2 actionItem) {
        final v9.j_2 listener = ((SpeedDialView) this.target).G;
        if (listener != null) {
            final boolean handled = listener.f(actionItem);
            if (!handled) {
                ((SpeedDialView) this.target).h(false, false);
            }
            return handled;
        }
        return false;
    }

    /**
     * Hidden entries are always rejected. The delegate in target is asked first, and a null
     * delegate accepts everything else.
     */
    @Override
    public boolean b(final ed.e_2 entry) {
        // isHidden is only checked after the delegate, if there is one, has accepted the entry; a
        // rejection by the delegate is final.
        return ((cd.a_2) this.target == null || ((cd.a_2) this.target).b(entry)) && !entry.c.isHidden();
    }


    /**
     * A null target throws IllegalStateException with "Missing required properties:
     * rolloutAssignments". Otherwise the list is wrapped in y0_2.
     */
    public final y0_2 build() {
        String missing = "";
        // missing only gains text when the list is null, so the throw below happens exactly for a
        // null list.
        if ((List) this.target == null) {
            missing += " rolloutAssignments";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // An empty list passes the check and is wrapped like any other.
        return new y0_2((List) this.target);
    }


    /**
     * The whole handling holds the crash reporter's lock, so concurrent crashes are handled one at
     * a time. The debug line is written only when the tag is loggable at level 3.
     */
    public void uncaughtException(j0_2 settings, Thread thread, Throwable th) {
        o_2 crashReporter = (o_2) this.target;
        // The lock is the o_2 object itself, so any other code that synchronizes on that object
        // waits while a crash is handled.
        synchronized (crashReporter) {
            String message = "Handling uncaught exception \"" + th + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            // The crash time is taken before the task is scheduled, so it reflects when the
            // exception arrived.
            long now = System.currentTimeMillis();
            // The crash time, exception, thread and settings all go into the l_2 passed to
            // crashReporter.e.A. The returned task is then handed to z_2.a inside the try below.
            f6.s_2 task = crashReporter.e.A(new l_2(crashReporter, now, th, thread, settings));
            // Failures from z_2.a(task) are only logged, never rethrown, so this handler always
            // returns.
            try {
                z_2.a(task);
            } catch (TimeoutException e2) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e3) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e3);
            }
        }
    }
}
