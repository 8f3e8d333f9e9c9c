/*
 * Dialog click handler that, for any mode other than 0, looks up the id of the server at the
 * activity's selected position, deletes that row through the server DAO and then reloads the host
 * list.
 */
package app.explorer;

import android.content.DialogInterface;

import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.room.AppDatabase;

import kotlinx.coroutines.CoroutineScopeKt;
import models.ServerModel;
import kotlinx.coroutines.Dispatchers;

public final class MainDeleteClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainDeleteClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Mode 0 turns the click into a no-op, so that dialog button closes without deleting.
        if (this.mode != 0) {
            MainActivity mainActivity = this.activity;
            // The static selectedPosition must index a current entry of hosts, or get throws
            // before anything is deleted.
            int id = ((ServerModel) mainActivity.hosts.get(MainActivity.selectedPosition)).id;
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            AppDatabase.getDatabase().serverDao().delete(id);
            mainActivity.loadHostList();
        }
    }
}
