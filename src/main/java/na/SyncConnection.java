/*
 * A plain holder with public mutable fields and no checks, so readers get the values exactly as
 * callers set them. overwrite is a boxed Boolean and can be null as well as true or false.
 */
package na;

/**
 * The sync job that SyncService keeps in AppState2 and hands to SyncWorker as work input: where to
 * connect, which folders, the direction and the options.
 */
public final class SyncConnection {
    public int syncType;
    public boolean directionUp;
    public Boolean overwrite;
    public String localPath;
    public String remotePath;
    public String host;
    public String password;
    public int port;
    public String user;
    public String hostKey;
    public String localSyncPath;
    public String dirTree;
}
