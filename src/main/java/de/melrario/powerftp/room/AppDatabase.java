/*
 * Keeps one lazily built Room database for the whole process. Every DAO is reached through the
 * single instance that getDatabase creates, and getInstance is only another name for that method.
 */
package de.melrario.powerftp.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import de.melrario.powerftp.App;
import de.melrario.powerftp.room.dao.FavoriteDAO;
import de.melrario.powerftp.room.dao.PurchaseDAO;
import de.melrario.powerftp.room.dao.ServerDAO_k;

/**
 * The app's Room database: saved servers, favorites and the purchase row. Room finds the
 * implementation, AppDatabase_Impl, by name.
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile so that the unlocked first check in getDatabase sees a fully built instance when
     * another thread published it.
     */
    private static volatile AppDatabase instance;

    public abstract ServerDAO_k serverDao();

    public abstract FavoriteDAO favoriteDao();

    public abstract PurchaseDAO purchaseDao();

    /**
     * Opens the database on first use, with the application context of App. Callers read and
     * write from the UI thread, so main-thread queries are allowed.
     */
    public static AppDatabase getDatabase() {
        // Double-checked locking: the outer check skips the lock once the database is built, and
        // the inner one stops two threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The file name "app_database" decides where the data lives, so changing it
                    // opens a new, empty database.
                    instance = Room.databaseBuilder(App.getInstance().getApplicationContext(), AppDatabase.class, "app_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public static AppDatabase getInstance() {
        return getDatabase();
    }

    /**
     * Called by the schema callback each time the database is opened, so that isOpen() and the
     * invalidation tracker see it.
     */
    public final void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }
}
