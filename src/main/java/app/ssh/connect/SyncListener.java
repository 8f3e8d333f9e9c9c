package app.ssh.connect;

/**
 * Set on the FTP and FTPS connection managers while a sync run owns the connection; while one is
 * set, a finished connect is not announced to the explorers.
 */
public interface SyncListener {
}
