/*
 * All three fields are final and set once, so another location needs a new instance; nothing here
 * checks them for null.
 */
package fileuri;

import android.net.Uri;

/**
 * A document the editor opens or saves: its uri, its path on the device (empty when only the uri is
 * known) and its name.
 */
public final class EditorDocument {
    public final Uri uri;
    public final String filePath;
    public final String fileName;

    public EditorDocument(Uri uri, String filePath, String fileName) {
        this.uri = uri;
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
