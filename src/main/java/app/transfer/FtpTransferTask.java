package app.transfer;

import android.content.Context;
import android.widget.Toast;

import app.storage.UiThread;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import models.FavoriteEntity;

/**
 * Saves a folder as a favorite as soon as it is created: a local one (kind 0, no host) or one on
 * the saved server serverId (kind 1). The row is written in the background and a toast confirms it.
 */
public final class FtpTransferTask implements Runnable {
    public final Context context;
    public final String host;
    public final String user;
    public final String connectionType;
    public final int serverId;
    public final int kind;
    public final String path;

    public FtpTransferTask(Context context, String host, String user, String connectionType, int serverId, int kind, String path) {
        this.context = context;
        this.host = host;
        this.user = user;
        this.connectionType = connectionType;
        this.serverId = serverId;
        this.kind = kind;
        this.path = path;
        UiThread.runInBackground(this);
    }

    @Override
    public final void run() {
        FavoriteEntity favorite = new FavoriteEntity();
        favorite.host = this.host;
        favorite.user = this.user;
        favorite.path = this.path;
        favorite.serverId = this.serverId;
        favorite.type = this.kind;
        AppDatabase.getDatabase().favoriteDao().insertAll(favorite);
        UiThread.runOnMainThread(() -> Toast.makeText(this.context, R.string.dialog_new_favorite_created, Toast.LENGTH_SHORT).show());
    }
}
