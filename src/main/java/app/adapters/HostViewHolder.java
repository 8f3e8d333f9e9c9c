/*
 * Holds one host card and reacts to it: a tap connects to that server through the main activity,
 * and a long press builds the edit and delete context menu. The holder registers itself as both
 * listeners on the whole card and reaches the host list and strings through the adapter that
 * created it. A tap connects only when the device has both a network and Wi-Fi; otherwise a custom
 * toast reports the missing network.
 */
package app.adapters;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.room.AppDatabase;

import app.util.AppState2;
import app.tasks2.UpgradeDialog;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import models.ServerModel;
import listeners.HostListener;
import app.debug.DebugLog;
import app.net.FileOpener;

public final class HostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
    public final ImageView dragIcon;
    public final ImageView image;
    public final HostAdapter owner;
    public final View root;
    public final TextView serverName;

    public HostViewHolder(HostAdapter hostAdapter, View view) {
        super(view);
        this.owner = hostAdapter;
        this.root = view;
        this.serverName = (TextView) view.findViewById(R.id.server_name);
        this.image = (ImageView) view.findViewById(com.airbnb.lottie.R.id.image);
        this.dragIcon = (ImageView) view.findViewById(R.id.drag_icon);
        this.itemView.setOnCreateContextMenuListener(this);
        this.itemView.setOnClickListener(this);
    }

    /**
     * The adapter's listener, when set, must be a MainActivity; with no listener a tap does
     * nothing.
     */
    public final void onClick(View view) {
        int adapterPosition = getAdapterPosition();
        HostAdapter hostAdapter = this.owner;
        HostListener hostListener = hostAdapter.listener;
        if (hostListener != null) {
            int i = ((ServerModel) hostAdapter.hosts.get(adapterPosition)).id;
            MainActivity mainActivity = (MainActivity) hostListener;
            // Clears the shared user name and resets the connection state before each new attempt.
            AppState2.getInstance().userName = "";
            if (FileOpener.isNetworkAvailable(mainActivity.context) && FileOpener.isWifiAvailable(mainActivity.context)) {
                AppState2.getInstance().connectionState = 0;
                AppState2.getInstance().getClass();
                // A static field on MainActivity, overwritten by each tap; it wraps the tapped
                // card's name view.
                MainActivity.connectionListener = new UpgradeDialog(mainActivity, (TextView) view.findViewById(R.id.server_name), 20);
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                int hostId = ((ServerModel) mainActivity.hostAdapter.hosts.get(adapterPosition)).id;
                DebugLog.log();
                // The host is reloaded from the database by id, so the password and details handed
                // on are the stored ones.
                ServerModel hostById = AppDatabase.getDatabase().serverDao().getHostById(hostId);
                mainActivity.password = hostById.password;
                mainActivity.onHostClick(hostById);
                return;
            }
            // Without network or Wi-Fi, the no_network text appears in a short toast, centered and
            // raised 100 pixels.
            String string = mainActivity.resources.getString(R.string.no_network);
            View inflate = mainActivity.getLayoutInflater().inflate(R.layout.toast_custom, (ViewGroup) mainActivity.findViewById(R.id.custom_toast_container));
            ((TextView) inflate.findViewById(com.airbnb.lottie.R.id.text)).setText(string);
            Toast toast = new Toast(mainActivity);
            toast.setGravity(17, 0, -100);
            toast.setDuration(0);
            toast.setView(inflate);
            toast.show();
        }
    }

    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Both items added below share the view's id and order 0, so only their titles tell Edit
        // and Delete apart.
        MainActivity.selectedPosition = getAdapterPosition();
        HostAdapter hostAdapter = this.owner;
        String string = hostAdapter.resources.getString(R.string.activity_main_contextmenutitle);
        String string2 = hostAdapter.resources.getString(R.string.activity_main_edit);
        contextMenu.setHeaderTitle(string);
        contextMenu.add(0, view.getId(), 0, string2);
        contextMenu.add(0, view.getId(), 0, hostAdapter.resources.getString(R.string.delete));
    }
}
