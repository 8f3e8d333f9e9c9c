/*
 * prepare throws away what getDatabase returns, so it is called only for that call's side effect.
 */
package ff;

import de.melrario.powerftp.room.AppDatabase;

/**
 * Opens the database before a screen reads from it on the calling thread.
 */
public final class DatabaseAccess {
    private DatabaseAccess() {
    }

    public static void prepare() {
        AppDatabase.getDatabase();
    }
}
