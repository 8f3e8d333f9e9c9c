/*
 * Mutable row holder; JsonExport.toJson writes its fields under numbered keys, and PathComparator
 * kind 3 sorts servers by order.
 */
package models;

import de.melrario.powerftp.room.ServerTable;

/**
 * One saved server, a row of the ServerModel table. Column names differ from the field names
 * where noted.
 */
public class ServerModel extends ServerTable {
    /** Column _id. */
    public int id;
    /** Position in the host list. */
    public int order;
    /** Host name or address. */
    public String server;
    public String username;
    public String password;
    /** "FTP", "FTPS" or "SFTP". */
    public String type;
    /**
     * Exported under key "5"; null becomes "".
     */
    public String localFolder;
    /** Name shown in the host list; empty shows user@server. */
    public String description;
    public String encoding;
    /** Column auth_mode: 0 password, 1 key or certificate. */
    public int authMode;
    /** Column public_auth_file. */
    public String publicAuthFile;
    /** Column private_auth_file. */
    public String privateAuthFile;
    public String remoteDir;
    /**
     * Compared and exported as written; nothing here sets a default per type.
     */
    public int port;
    public boolean sendKeepAlive;
    public boolean isImplicit;
    /**
     * JsonExport stores it as text, unlike the other numbers.
     */
    public int keepAliveInterval;
    /** Column tls_version. */
    public String tlsVersion;
}
