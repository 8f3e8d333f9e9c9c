/*
 * Each write runs in its own transaction, and reads go through one query helper that maps rows
 * onto FavoriteEntity by column name. The delete statement and the insert adapter are built once
 * in the constructor and reused. Each read instead acquires its RoomSQLiteQuery per call and
 * releases it afterwards.
 */
package favorites;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.tasks2.ClearStatement;
import app.tasks2.InsertAdapter;

import de.melrario.powerftp.room.dao.FavoriteDAO;

import java.util.ArrayList;
import java.util.List;

import models.FavoriteEntity;

/**
 * Room access to the FavoritesModel table.
 */
public final class FavoriteDAOImpl implements FavoriteDAO {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final ClearStatement deleteById;

    /**
     * kind is 1, the only one there is.
     */
    public FavoriteDAOImpl(RoomDatabase database, int kind) {
        this.database = database;
        insertAdapter = new InsertAdapter(this, database, 2);
        deleteById = new ClearStatement(this, database, 3);
    }

    /**
     * Returns the number of rows removed, 0 when no row has that id.
     */
    @Override
    public int deleteItemById(int id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteById.acquire();
        stmt.bindLong(1, id);
        // The statement is released in the finally block after the transaction ends, so it goes
        // back to deleteById even when the delete throws.
        database.beginTransaction();
        try {
            int deleted = stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back.
            database.setTransactionSuccessful();
            return deleted;
        } finally {
            database.endTransaction();
            deleteById.release(stmt);
        }
    }

    @Override
    public List<FavoriteEntity> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM FavoritesModel", 0));
    }

    @Override
    public List<FavoriteEntity> getAllByServerId(int serverId) {
        // The 1 is the number of arguments, matching the one placeholder bound next.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoritesModel WHERE server_id = ?", 1);
        statement.bindLong(1, serverId);
        return query(statement);
    }

    @Override
    public void insertAll(FavoriteEntity... favoriteEntityArr) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // One transaction covers the whole array, so a failure on any entity rolls back all of
            // them.
            insertAdapter.insert(favoriteEntityArr);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private List<FavoriteEntity> query(RoomSQLiteQuery statement) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // Indices are looked up once before the loop; a missing column throws instead of
            // reading the wrong data.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int host = CursorUtil.getColumnIndexOrThrow(cursor, "host");
            int path = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int user = CursorUtil.getColumnIndexOrThrow(cursor, "user");
            int serverId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            // Sized to the row count so the list need not grow.
            List<FavoriteEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                FavoriteEntity item = new FavoriteEntity();
                item.id = cursor.getInt(id);
                // getString gives null for a NULL column.
                item.name = cursor.getString(name);
                item.host = cursor.getString(host);
                item.path = cursor.getString(path);
                item.user = cursor.getString(user);
                item.serverId = cursor.getInt(serverId);
                item.type = cursor.getInt(type);
                result.add(item);
            }
            return result;
        } finally {
            // Runs on success and on exceptions alike, closing the cursor and then returning the
            // query to Room's pool.
            cursor.close();
            statement.release();
        }
    }
}
