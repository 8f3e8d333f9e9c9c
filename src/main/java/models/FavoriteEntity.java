/*
 * Filled by FavoriteDAOImpl.query, which reads _id, name, host, path, user, server_id and type
 * into these fields by column name.
 */
package models;

import de.melrario.powerftp.room.FavoritesTable;

/**
 * One saved favorite folder, a row of the FavoritesModel table.
 */
public class FavoriteEntity extends FavoritesTable {
    /** Column _id. */
    public int id;
    public String name;
    /** "host@port" of a remote favorite, "local" for a local one. */
    public String host;
    /**
     * May be null, like every text field read from a NULL column.
     */
    public String path;
    /** Column user. */
    public String user;
    /** Column server_id: id of the ServerModel row a remote favorite belongs to. */
    public int serverId;
    /** 0 local, 1 remote. */
    public int type;
}
