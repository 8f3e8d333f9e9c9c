package la;

/**
 * What a file list adapter hands long presses on its rows to; the SFTP explorer's is
 * app.explorer.RemoteLongClickCallback.
 */
public interface LongClickCallback {
}
