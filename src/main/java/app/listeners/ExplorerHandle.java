package app.listeners;

/**
 * What a file list adapter hands clicks on its rows to; the SFTP explorer's is
 * app.explorer.SshExplorerRef.
 */
public interface ExplorerHandle {
}
