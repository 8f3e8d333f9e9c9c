/*
 * No behavior; both fields stay null until a caller sets them.
 */
package icons;

import android.graphics.drawable.Drawable;

/**
 * The extension of a local file and the icon shown for it in a listing.
 */
public final class FileIcon {
    public String extension;
    public Drawable drawable;
}
