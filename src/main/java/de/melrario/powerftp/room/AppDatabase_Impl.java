/*
 * Room database implementation over the ServerModel, FavoritesModel and PurchaseDataModel tables.
 * Room calls createOpenHelper and createInvalidationTracker while building the database, and the
 * tracker tells observers when those tables change. Each DAO accessor creates its DAO on first use
 * and returns that same instance afterwards, and clearAllTables empties the three tables together.
 */
package de.melrario.powerftp.room;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import favorites.FavoriteDAOImpl;

import com.google.android.gms.internal.ads.m6_2;

import de.melrario.powerftp.room.dao.FavoriteDAO;
import de.melrario.powerftp.room.dao.PurchaseDAO;
import de.melrario.powerftp.room.dao.ServerDAO_k;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.dialog.PurchaseDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schema.SchemaCallback;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field stays null until its accessor first runs; volatile lets the unlocked null
     * check in the accessor see an instance another thread has finished building.
     */
    public volatile m6_2 serverDao;
    public volatile FavoriteDAOImpl favoriteDao;
    public volatile PurchaseDaoImpl purchaseDao;

    @Override // de.melrario.powerftp.room.AppDatabase
    public final InvalidationTracker createInvalidationTracker() {

        // Both maps stay empty: no shadow tables and no views are declared.
        HashMap map = new HashMap(0);
        HashMap map2 = new HashMap(0);

        // These names must match the tables deleted in clearAllTables; change notifications, such
        // as those that rerun LiveData queries, are tracked only for the listed tables.
        return new InvalidationTracker(this, map, map2, new String[]{"ServerModel", "FavoritesModel", "PurchaseDataModel"});
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfig) {
        // RoomOpenHelper compares the two hash strings with the identity hash stored in the
        // database file on open, so they have to change together with the schema.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(databaseConfig, new SchemaCallback(this, 1, 1), "79bed464049ee56be42f842cd2366f33", "c4cb66b51072ee9328a25ccb0a5a6ea1");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfig.context);
                return databaseConfig.sqliteOpenHelperFactory.create(builder
                .name(databaseConfig.name)
                .callback(callback)
                .build()

        );

    }

    /**
     * Empties the three tables in one transaction.
     */
    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any delete throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls back, so no table is left cleared while the others are not.
            super.beginTransaction();
            db.execSQL("DELETE FROM `ServerModel`");
            db.execSQL("DELETE FROM `FavoritesModel`");
            db.execSQL("DELETE FROM `PurchaseDataModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public final List getAutoMigrations(Map linkedHashMap) {
        // No auto-migrations; each call returns a new empty list.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // Each DAO maps to an empty list because none needs a type converter.
        map.put(ServerDAO_k.class, Collections.emptyList());
        map.put(FavoriteDAO.class, Collections.emptyList());
        map.put(PurchaseDAO.class, Collections.emptyList());
        return map;
    }

    @Override
    public final FavoriteDAO favoriteDao() {
        if (this.favoriteDao != null) {
            return this.favoriteDao;
        }
        FavoriteDAOImpl favoriteDAO;
        // The second null check under the lock stops two threads that both passed the first check
        // from building two instances; purchaseDao and serverDao follow the same pattern.
        synchronized (this) {
            if (this.favoriteDao == null) {
                this.favoriteDao = new FavoriteDAOImpl(this, 1);
            }
            favoriteDAO = this.favoriteDao;
        }
        return favoriteDAO;
    }

    @Override
    public final PurchaseDAO purchaseDao() {
        if (this.purchaseDao != null) {
            return this.purchaseDao;
        }
        PurchaseDaoImpl purchaseDAO;
        synchronized (this) {
            if (this.purchaseDao == null) {
                this.purchaseDao = new PurchaseDaoImpl(this);
            }
            purchaseDAO = this.purchaseDao;
        }
        return purchaseDAO;
    }

    @Override
    public final ServerDAO_k serverDao() {
        if (this.serverDao != null) {
            return this.serverDao;
        }
        m6_2 serverDAO_k;
        synchronized (this) {
            if (this.serverDao == null) {
                this.serverDao = new m6_2(this);
            }
            serverDAO_k = this.serverDao;
        }
        return serverDAO_k;
    }
}
