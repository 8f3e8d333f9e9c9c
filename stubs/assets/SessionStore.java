// Stand-in for Play Core's asset pack session store (asset delivery), which no registry serves.
package assets;

import java.util.HashMap;

public class SessionStore {
    public static final Logger LOG = new Logger();

    /** Session id to SessionState. */
    public final HashMap sessions = new HashMap();
    public Object serviceProvider;
    public final PackStorage storage = new PackStorage();

    public SessionState getSession(int sessionId) {
        return (SessionState) sessions.get(sessionId);
    }

    public Object post(BundleTask task) {
        return task.execute();
    }

    /** Logs nothing. */
    public static final class Logger {
        public void info(String format, Object... args) {
        }
    }

    /** No packs are stored, so there is nothing to delete. */
    public static final class PackStorage {
        public void deletePack(String packName) {
        }
    }
}
