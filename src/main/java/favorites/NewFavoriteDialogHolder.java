/*
 * Plain mutable holder with no behavior; fields start as null or 0 until set, and port, being an
 * Integer, may stay null.
 */
package favorites;

import android.app.Activity;

import app.dialog.CreateItemDialog;

/**
 * The "new favorite" dialog and what it saves (RefreshTask kinds 4 and 5): the name typed in
 * dialogViews, the folder, and for a remote folder its host, port, account and server id; pinned
 * is the favorite's type.
 */
public final class NewFavoriteDialogHolder {
    public Activity activity;
    public CreateItemDialog dialogViews;
    public String host;
    public Integer port;
    public String path;
    public String account;
    public int keyPath;
    public int pinned;
}
