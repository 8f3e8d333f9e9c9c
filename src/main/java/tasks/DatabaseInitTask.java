/*
 * getWritableDatabase forces the open helper to open the file, and that open is what creates or
 * checks the tables. The returned handle is dropped, because only the open matters.
 */
package tasks;

import de.melrario.powerftp.room.AppDatabase;

/**
 * Opens the app's database off the main thread after start-up, so its tables are created (or
 * checked) before the first screen queries them. kind 1 is the only task there is.
 */
public final class DatabaseInitTask implements Runnable {
    public final int kind;
    public final AppDatabase database;

    public DatabaseInitTask(int kind, AppDatabase database) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public void run() {
        try {
            database.getOpenHelper().getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
