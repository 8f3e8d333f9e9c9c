/*
 * Implements the server-list DAO over Room by hand. Every read binds int arguments into a
 * RoomSQLiteQuery and has BackgroundTask turn the result into ServerModel rows. Every write goes
 * through a prepared adapter or ClearStatement inside a transaction. The constructor builds all
 * adapters and statements once; the public methods only pick which one to run and in what argument
 * order. The three private helpers hold the shared acquire, bind, transaction and release steps.
 */
package com.google.android.gms.internal.ads;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.tasks2.BackgroundTask;
import app.tasks2.ClearStatement;
import app.tasks2.DeleteAdapter;
import app.tasks2.InsertAdapter;

import de.melrario.powerftp.room.dao.ServerDAO_k;

import java.util.List;

import models.ServerModel;

/**
 * Room access to the ServerModel table (the app's own class, despite its package). Rows are read
 * by BackgroundTask.loadRows.
 */
public final class m6_2 implements ServerDAO_k {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final InsertAdapter replaceAdapter;
    public final DeleteAdapter updateAdapter;
    public final ClearStatement deleteAllStatement;
    public final ClearStatement deleteStatement;
    public final ClearStatement updateHostStatement;
    public final ClearStatement passwordStatement;
    public final ClearStatement localDirStatement;
    public final ClearStatement orderStatement;
    public final ClearStatement publicAuthStatement;
    public final ClearStatement privateAuthStatement;

    /**
     * Everything is built here, before any query, so no method needs a null check; the adapters of
     * one class differ only by the number passed in.
     */
    public m6_2(RoomDatabase database) {
        this.database = database;
        insertAdapter = new InsertAdapter(this, database, 0);
        replaceAdapter = new InsertAdapter(this, database, 1);
        updateAdapter = new DeleteAdapter(this, database, 0);
        deleteAllStatement = new ClearStatement(this, database, 4);
        deleteStatement = new ClearStatement(this, database, 5);
        updateHostStatement = new ClearStatement(this, database, 6);
        passwordStatement = new ClearStatement(this, database, 7);
        localDirStatement = new ClearStatement(this, database, 8);
        orderStatement = new ClearStatement(this, database, 9);
        publicAuthStatement = new ClearStatement(this, database, 10);
        privateAuthStatement = new ClearStatement(this, database, 11);
    }

    @Override
    public ServerModel getHostById(int hostId) {
        // Binds hostId to the single ?, e.g. hostId 7 acquires a one-argument query with 7 at
        // index 1; no matching row gives null rather than an exception.
        List<ServerModel> hosts = query("SELECT * FROM ServerModel WHERE _id = ?", hostId);
        return hosts.isEmpty() ? null : hosts.get(0);
    }

    @Override
    public ServerModel getHostById2(int hostId) {
        return getHostById(hostId);
    }

    @Override
    public int deleteAll() {
        // The count comes from executeUpdateDelete, so 0 means nothing was changed.
        return execute(deleteAllStatement);
    }

    /**
     * Type 12 makes BackgroundTask release the query when it is collected.
     */
    @Override
    public LiveData<List<ServerModel>> getAllHosts() {
        // The statement is not released here because the LiveData keeps re-running it; the tables
        // array makes the invalidation tracker run it again whenever ServerModel is written.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ServerModel ORDER BY `order`", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"ServerModel"}, false, new BackgroundTask(this, 12, statement));
    }

    @Override
    public List<ServerModel> getAllHosts0() {
        // No ORDER BY, so rows come in whatever order SQLite returns them.
        return query("SELECT * FROM ServerModel");
    }

    @Override
    public List<ServerModel> getAllHosts_neu() {
        // order is quoted in backticks because ORDER is an SQL keyword.
        return query("SELECT * FROM ServerModel ORDER BY `order`");
    }

    @Override
    public List<ServerModel> get_id() {
        return query("SELECT * FROM ServerModel ORDER BY _id");
    }

    @Override
    public void addServer(ServerModel server) {
        // addServer and saveHost differ only in the adapter: insertAdapter is built with 0,
        // replaceAdapter with 1.
        insert(insertAdapter, server);
    }

    @Override
    public void saveHost(ServerModel host) {
        insert(replaceAdapter, host);
    }

    @Override
    public int delete(int id) {
        return execute(deleteStatement, id);
    }

    @Override
    public void updateOrder3(ServerModel host) {
        // Same pattern as insert: if handle throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the change back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(host);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateHost(int id, String server, String username, String password, int port, String type,
                           String localFolder, String description, boolean sendKeepAlive, int keepAliveInterval,
                           String remoteDir, boolean isImplicit, String encoding, int authMode, String tlsVersion) {
        // Argument order must match the ? of updateHostStatement: the 14 settings first and the id
        // last at index 15. Booleans become 1 or 0 here because execute binds only Integer, String
        // or null; sendKeepAlive true puts 1 at index 8.
        execute(updateHostStatement, server, username, password, port, type, localFolder, description,
                sendKeepAlive ? 1 : 0, keepAliveInterval, remoteDir, isImplicit ? 1 : 0, encoding, authMode, tlsVersion, id);
    }

    @Override
    public int updateHostPassword(int hostId, String password) {
        return execute(passwordStatement, password, hostId);
    }

    @Override
    public int updateHosts_userDefined_LocalDir(int hostId, String localFolder) {
        return execute(localDirStatement, localFolder, hostId);
    }

    @Override
    public int updateOrder(int hostId, int order) {
        return execute(orderStatement, order, hostId);
    }

    @Override
    public int set_public_auth_file(int hostId, String publicAuthFile, int authMode) {
        // Three bindings: file at index 1, authMode at 2, hostId at 3; set_private_auth_file uses
        // the same order.
        return execute(publicAuthStatement, publicAuthFile, authMode, hostId);
    }

    @Override
    public int set_private_auth_file(int hostId, String privateAuthFile, int authMode) {
        return execute(privateAuthStatement, privateAuthFile, authMode, hostId);
    }

    /**
     * Runs a SELECT whose ? are bound to the int args in order.
     */
    private List<ServerModel> query(String sql, int... args) {
        // The query is sized by args.length, so a call without ints binds nothing; ? are numbered
        // from 1, hence i + 1.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            statement.bindLong(i + 1, args[i]);
        }
        // Room throws here when called inside a suspending transaction, before the database is
        // touched.
        database.assertNotSuspendingTransaction();
        try {
            return new BackgroundTask(this, 1, statement).loadRows();
        } finally {
            // Released in finally, so the pooled query goes back even when loadRows throws.
            statement.release();
        }
    }

    private void insert(InsertAdapter adapter, ServerModel server) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back, so nothing of the failed insert is kept.
            adapter.insert(server);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Binds args (String, Integer or null) to the ? in order, runs the statement in a transaction
     * and returns the number of rows changed.
     */
    private int execute(ClearStatement query, Object... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = query.acquire();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                stmt.bindNull(i + 1);
            } else if (args[i] instanceof Integer) {
                stmt.bindLong(i + 1, (Integer) args[i]);
            } else {
                // Any other type, such as Long or Boolean, reaches this cast and throws
                // ClassCastException, which is why callers box ints and map booleans first.
                stmt.bindString(i + 1, (String) args[i]);
            }
        }
        // Binding happens before the transaction opens; only the update itself runs inside it.
        database.beginTransaction();
        try {
            int changed = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return changed;
        } finally {
            database.endTransaction();
            // The statement goes back to its ClearStatement after endTransaction on success and
            // failure alike, so every acquire is paired with a release.
            query.release(stmt);
        }
    }
}
