/*
 * Room drives this delegate. createAllTables builds the schema on a new file, dropAllTables
 * removes it when Room rebuilds the database, and onOpen runs each time a database is opened. The
 * version passed to super is what Room compares with the version stored in the file.
 */
package schema;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import de.melrario.powerftp.room.AppDatabase;

/**
 * Creates and drops the three tables of AppDatabase and hands each opened database to it.
 */
public final class SchemaCallback extends RoomOpenHelper.Delegate {
    public final AppDatabase database;

    /**
     * kind is 1, the only schema there is.
     */
    public SchemaCallback(AppDatabase database, int version, int kind) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS skips a table that is already there, so changing a column list here does
        // not alter existing databases. `order` is quoted because ORDER is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ServerModel` (`_id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `server` TEXT, `username` TEXT, `password` TEXT, `type` TEXT, `localFolder` TEXT, `description` TEXT, `encoding` TEXT, `auth_mode` INTEGER NOT NULL, `public_auth_file` TEXT, `private_auth_file` TEXT, `remoteDir` TEXT, `port` INTEGER NOT NULL, `sendKeepAlive` INTEGER NOT NULL, `isImplicit` INTEGER NOT NULL, `keepAliveInterval` INTEGER NOT NULL, `tls_version` TEXT, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FavoritesModel` (`_id` INTEGER NOT NULL, `name` TEXT, `host` TEXT, `path` TEXT, `user` TEXT, `server_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Here last_check may be null, while every integer column of the other two tables is NOT
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PurchaseDataModel` (`_id` INTEGER NOT NULL, `purchase_signature` TEXT, `purchase_token` TEXT, `purchase_time` TEXT, `last_check` INTEGER, `hashed_purchase_signature` TEXT, `salt` TEXT, PRIMARY KEY(`_id`))");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // The drops mirror the creates, and IF EXISTS makes dropping a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS `ServerModel`");
        db.execSQL("DROP TABLE IF EXISTS `FavoritesModel`");
        db.execSQL("DROP TABLE IF EXISTS `PurchaseDataModel`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Runs on every open, not only the first, and after the tables exist.
        database.onOpened(db);
    }
}
