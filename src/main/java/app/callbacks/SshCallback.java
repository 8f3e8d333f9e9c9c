package app.callbacks;

import la.LongClickCallback;

/**
 * Long-press callback of the SFTP explorer's file list.
 */
public interface SshCallback extends LongClickCallback {
}
