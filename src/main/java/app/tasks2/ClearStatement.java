/*
 * Supplies the SQL text for one of the DAOs' shared write statements, chosen by kind; Room
 * compiles it and the DAO binds the placeholders before each run.
 */
package app.tasks2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The DAOs' fixed delete and update statements, picked by kind; the ? are bound by the DAO.
 */
public final class ClearStatement extends SharedSQLiteStatement {
    public final int kind;

    /**
     * dao is the DAO the statement belongs to.
     */
    public ClearStatement(Object dao, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        // Kinds 2 and 4 empty a whole table; 3 and 5 remove a single row by _id.
        switch (kind) {
            case 2:
                return "DELETE FROM PurchaseDataModel";
            case 3:
                return "DELETE FROM FavoritesModel WHERE _id = ?";
            case 4:
                return "DELETE FROM ServerModel";
            case 5:
                return "DELETE FROM ServerModel WHERE _id = ?";
            case 6:
                // Fifteen placeholders: the fourteen columns in this order, then the _id at index
                // 15.
                return "UPDATE ServerModel SET server = ?, username = ?, password = ?, port = ?, type = ?, localFolder = ?, description = ?, sendKeepAlive = ?, keepAliveInterval = ?, remoteDir = ?, isImplicit = ?, encoding = ?, auth_mode = ?, tls_version = ? WHERE _id = ?";
            case 7:
                return "UPDATE ServerModel SET password = ? WHERE _id = ?";
            case 8:
                return "UPDATE ServerModel SET localFolder = ? WHERE _id = ?";
            case 9:
                return "UPDATE ServerModel SET `order` = ? WHERE _id = ?";
            case 10:
                return "UPDATE ServerModel SET public_auth_file = ?, auth_mode = ? WHERE _id = ?";
            // Any kind not listed, 0, 1 and 11 among them, gets this statement, which binds two
            // values and then the _id at index 3.
            default:
                return "UPDATE ServerModel SET private_auth_file = ?, auth_mode = ? WHERE _id = ?";
        }
    }
}
