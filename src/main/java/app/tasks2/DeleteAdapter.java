/*
 * Gives Room the SQL and binding for one entity per call: kind 0 rewrites every ServerModel column
 * of the row with that _id, any other kind deletes a PurchaseDataModel row by _id.
 */
package app.tasks2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import model.LicenseEntity;

import models.ServerModel;

/**
 * Deletes or updates rows by id for the DAOs; kind 0 updates a ServerModel row, kind 1 deletes a
 * PurchaseDataModel row.
 */
public final class DeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public final int kind;

    /**
     * dao is the DAO the adapter belongs to.
     */
    public DeleteAdapter(Object dao, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        if (kind == 0) {
            return "UPDATE OR ABORT `ServerModel` SET `_id` = ?,`order` = ?,`server` = ?,`username` = ?,`password` = ?,`type` = ?,`localFolder` = ?,`description` = ?,`encoding` = ?,`auth_mode` = ?,`public_auth_file` = ?,`private_auth_file` = ?,`remoteDir` = ?,`port` = ?,`sendKeepAlive` = ?,`isImplicit` = ?,`keepAliveInterval` = ?,`tls_version` = ? WHERE `_id` = ?";
        }
        return "DELETE FROM `PurchaseDataModel` WHERE `_id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object value) {
        if (kind == 0) {
            InsertAdapter.bindServer(stmt, (ServerModel) value);
            // bindServer fills 1 to 18 with the new values, _id included; index 19 is the WHERE
            // _id, so the row keeps its id.
            stmt.bindLong(19, ((ServerModel) value).id);
        } else {
            // Only the id is read from the entity.
            stmt.bindLong(1, ((LicenseEntity) value).id);
        }
    }
}
