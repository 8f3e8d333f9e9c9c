/*
 * Process-wide holder of one SshSession, guarded by lock. ensureSession reuses a connected session
 * or replaces it, resetting refCount, and returns whether the session is connected. release closes
 * and clears the session only while refCount is 0.
 */
package app.ssh;

import com.google.android.gms.internal.ads.q41;

import java.util.HashSet;
import java.util.Iterator;

public abstract class SharedSession {

    public static volatile SshSession session = null;
    public static volatile Integer refCount = 0;
    public static final Object lock = new Object();
    public static final HashSet pendingListeners = new HashSet<>();

    public static Boolean ensureSession() {
        synchronized (lock) {
            // open a new session if there is none or it is no longer connected
            if (session == null || !session.connected) {
                refCount = 0;
                // The session is first built with true; if that one is not connected, it is
                // replaced by one built with false.
                session = new SshSession(true);
                if (!session.connected) {
                    session = new SshSession(false);
                }
                session.listeners.add(new NullStreamListener());
                Iterator iterator = pendingListeners.iterator();
                if (iterator.hasNext()) {
                    q41.w(iterator.next());
                    throw null;
                }
            }
            return session.connected;
        }
    }

    /**
     * Needs a current session whenever refCount is 0, since close is called on it without a null
     * check.
     */
    public static void release() {
        synchronized (lock) {
            if (refCount == 0) {
                refCount = 0;
                session.close();
                session = null;
            }
        }
    }
}
