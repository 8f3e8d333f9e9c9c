/*
 * Gives Room the insert SQL and the binding for one entity per call, with kind choosing the table
 * and the conflict rule. createQuery and bind must agree: bind fills placeholders 1 to 18 for
 * servers and 1 to 7 for favorites and purchases, in the column order of the query.
 */
package app.tasks2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import model.LicenseEntity;

import models.FavoriteEntity;
import models.ServerModel;

/**
 * Inserts rows for the DAOs; kind picks the table: 0 ServerModel, 1 ServerModel replacing a row
 * with the same id, 2 FavoritesModel (id 0 gets a new id, as Room does), 8 PurchaseDataModel
 * (replacing).
 */
public final class InsertAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;

    /**
     * dao is the DAO the adapter belongs to.
     */
    public InsertAdapter(Object dao, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (kind) {
            case 0:
            case 1:
                // Kind 0 aborts when the _id is taken, while kind 1 deletes the old row and
                // inserts this one; both bind the same 18 columns.
                return "INSERT OR " + (kind == 0 ? "ABORT" : "REPLACE") + " INTO `ServerModel` (`_id`,`order`,`server`,`username`,`password`,`type`,`localFolder`,`description`,`encoding`,`auth_mode`,`public_auth_file`,`private_auth_file`,`remoteDir`,`port`,`sendKeepAlive`,`isImplicit`,`keepAliveInterval`,`tls_version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                // Example: a favorite with id 0 binds 0, nullif turns it into NULL and SQLite
                // picks a new rowid; id 5 is inserted as 5 and aborts if that id exists.
                return "INSERT OR ABORT INTO `FavoritesModel` (`_id`,`name`,`host`,`path`,`user`,`server_id`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            default:
                // Every kind other than 0, 1 and 2 lands here, so kind 8 and any unlisted kind
                // insert purchases.
                return "INSERT OR REPLACE INTO `PurchaseDataModel` (`_id`,`purchase_signature`,`purchase_token`,`purchase_time`,`last_check`,`hashed_purchase_signature`,`salt`) VALUES (?,?,?,?,?,?,?)";
        }
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object value) {
        switch (kind) {
            case 0:
            case 1:
                bindServer(stmt, (ServerModel) value);
                break;
            case 2: {
                FavoriteEntity favorite = (FavoriteEntity) value;
                // The id is bound even when it is 0; the query's nullif handles that case.
                stmt.bindLong(1, favorite.id);
                bindText(stmt, 2, favorite.name);
                bindText(stmt, 3, favorite.host);
                bindText(stmt, 4, favorite.path);
                bindText(stmt, 5, favorite.user);
                stmt.bindLong(6, favorite.serverId);
                stmt.bindLong(7, favorite.type);
                break;
            }
            default: {
                LicenseEntity purchase = (LicenseEntity) value;
                stmt.bindLong(1, purchase.id);
                bindText(stmt, 2, purchase.signature);
                bindText(stmt, 3, purchase.code);
                // time is bound as text, unlike lastCheck, which is bound as a number.
                bindText(stmt, 4, purchase.time);
                // lastCheck is a boxed number; a null is bound as SQL NULL rather than unboxed.
                if (purchase.lastCheck == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, purchase.lastCheck);
                }
                bindText(stmt, 6, purchase.hashedSignature);
                bindText(stmt, 7, purchase.salt);
            }
        }
    }

    /**
     * Binds the 18 columns of a server row in table order, starting at index 1.
     */
    public static void bindServer(SupportSQLiteStatement stmt, ServerModel server) {
        stmt.bindLong(1, server.id);
        stmt.bindLong(2, server.order);
        bindText(stmt, 3, server.server);
        bindText(stmt, 4, server.username);
        bindText(stmt, 5, server.password);
        bindText(stmt, 6, server.type);
        bindText(stmt, 7, server.localFolder);
        bindText(stmt, 8, server.description);
        bindText(stmt, 9, server.encoding);
        stmt.bindLong(10, server.authMode);
        bindText(stmt, 11, server.publicAuthFile);
        bindText(stmt, 12, server.privateAuthFile);
        bindText(stmt, 13, server.remoteDir);
        stmt.bindLong(14, server.port);
        // Booleans are stored as 1 or 0.
        stmt.bindLong(15, server.sendKeepAlive ? 1 : 0);
        stmt.bindLong(16, server.isImplicit ? 1 : 0);
        stmt.bindLong(17, server.keepAliveInterval);
        bindText(stmt, 18, server.tlsVersion);
    }

    /**
     * Routes null to bindNull, since Android's bindString rejects a null value; every nullable
     * string column goes through here.
     */
    public static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }
}
