/*
 * A plain mutable holder filled by RemoteFileLookup.lookup; skipReason stays null unless the
 * remote size reaches the local size.
 */
package app.remote;

/**
 * What the server holds for a file about to be uploaded: its size there, the local size, and a
 * reason to skip it when the server copy is already complete.
 */
public final class RemoteFileInfo {
    public long remoteSize;
    public long localSize;
    public String skipReason;
}
