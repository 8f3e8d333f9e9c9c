/*
 * Binds the saved server list to RecyclerView cards, each showing a protocol icon and either its
 * description or user@server. The constructor decides once whether night mode is on and, if so,
 * builds a gray filter that every bind applies to the icon. Dragging starts in the
 * DragTouchListener attached to each card's handle and ends in onItemMove, which swaps two entries
 * and rewrites every stored order.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.melrario.powerftp.R;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;
import listeners.HostClickListener;
import listeners.HostListener;
import de.melrario.powerftp.room.AppDatabase;
import models.ServerModel;

public final class HostAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    public Context context;
    /**
     * Set only in night mode and null otherwise; day-mode binds never apply it.
     */
    public ColorMatrixColorFilter grayFilter;
    /**
     * ServerModel entries; getItemCount treats a null list as empty.
     */
    public ArrayList hosts;
    public HostListener listener;
    public boolean nightMode = false;
    public Resources resources;
    /**
     * DragTouchListener casts this to MainActivity to reach its ItemTouchHelper.
     */
    public HostClickListener touchHelper;

    public HostAdapter(ArrayList hosts, Context context, Resources resources, HostClickListener dragStartListener) {
        this.hosts = hosts;
        this.context = context;
        this.resources = resources;
        this.touchHelper = dragStartListener;
        // The night_mode setting defaults to 1: -1 follows the system, 1 forces day mode for the
        // whole app through AppCompatDelegate, 2 turns night mode on, and any other value leaves
        // it off.
        int i = context.getSharedPreferences("settings", 0).getInt("night_mode", 1);
        if (i != -1) {
            if (i != 1) {
                if (i == 2) {
                    this.nightMode = true;
                }
            } else {
                this.nightMode = false;
                AppCompatDelegate.setDefaultNightMode(1);
            }
        } else {
            // uiMode masked with 48 keeps only the night bits: 16 means day and 32 night, and an
            // undefined value leaves night mode off.
            int i2 = context.getResources().getConfiguration().uiMode & 48;
            if (i2 != 16) {
                if (i2 == 32) {
                    this.nightMode = true;
                }
            } else {
                this.nightMode = false;
            }
        }
        if (this.nightMode) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Zero saturation turns the icons gray.
            colorMatrix.setSaturation(0.0f);
            this.grayFilter = new ColorMatrixColorFilter(colorMatrix);
        }
    }

    public final int getItemCount() {
        ArrayList hosts = this.hosts;
        return hosts != null ? hosts.size() : 0;
    }

    /**
     * Ids are positions, so after a move the same id names a different host.
     */
    public final long getItemId(int i) {
        return (long) i;
    }

    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HostViewHolder hostViewHolder = (HostViewHolder) viewHolder;
        ArrayList hosts = this.hosts;
        // A null entry binds nothing.
        if (((ServerModel) hosts.get(i)) != null) {
            // Fallback label: username "user" and server "srv" give "user@srv".
            StringBuilder sb = new StringBuilder();
            sb.append(((ServerModel) hosts.get(i)).username);
            sb.append("@");
            sb.append(((ServerModel) hosts.get(i)).server);
            String userAtHost = sb.toString();
            String displayName = ((ServerModel) hosts.get(i)).description;
            Context context = this.context;
            Resources resources = context.getResources();
            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_ftp, null);
            String protocol = ((ServerModel) hosts.get(i)).type;
            int iconType;
            // A null type throws here. FTP, FTPS and SFTP each pick their own icon below; SMB's 3
            // and the -1 of unknown types match no branch, so both keep the ic_ftp drawable loaded
            // above.
            switch (protocol) {
                case "FTP":
                    iconType = 0;
                    break;
                case "SMB":
                    iconType = 3;
                    break;
                case "FTPS":
                    iconType = 1;
                    break;
                case "SFTP":
                    iconType = 2;
                    break;
                default:
                    iconType = -1;
                    break;
            }
            if (iconType == 0) {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_ftp, null);
            } else if (iconType == 1) {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_ftps, null);
            } else if (iconType == 2) {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_sftp, null);
            }
            if (this.nightMode) {
                drawable.setColorFilter(this.grayFilter);
            } else {
                drawable.setColorFilter(null);
            }
            hostViewHolder.image.setImageDrawable(drawable);
            ImageView imageView = hostViewHolder.dragIcon;
            // Dragging needs at least two hosts; with only one, the handle is hidden.
            if (hosts.size() > 1) {
                imageView.setOnTouchListener(new DragTouchListener(this, hostViewHolder));
            } else {
                imageView.setVisibility(8);
            }
            TextView textView = hostViewHolder.serverName;
            // A missing or empty description falls back to user@server.
            if (displayName == null || displayName.isEmpty()) {
                textView.setText(userAtHost);
            } else {
                textView.setText(displayName);
            }
        }
    }

    /**
     * A dragged row changes places with its neighbour; every host then gets its list position as
     * its stored order, which loadHostList sorts by.
     */
    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored; a position at or past
        // the list size makes the swap throw.
        if (fromPosition < 0 || toPosition < 0) {
            return;
        }
        java.util.Collections.swap(hosts, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Every host is rewritten with one updateOrder call each, so one move in a list of 10
        // hosts issues 10 database writes.
        for (int i = 0; i < hosts.size(); i++) {
            ServerModel host = (ServerModel) hosts.get(i);
            host.order = i;
            AppDatabase.getDatabase().serverDao().updateOrder(host.id, i);
        }
    }

    /**
     * All cards share one layout, so the view type is ignored.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HostViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.host_item_card, viewGroup, false));
    }
}
