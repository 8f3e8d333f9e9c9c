/*
 * Binds one row of the remote SFTP file list and turns taps and long presses into selection
 * changes or navigation on the explorer activity reached through the adapter's callback and
 * listener. Both handlers look up the tapped position in the activity's fileAdapter.entries and
 * share the activity's selectedIndices list, toolbar subtitle and selection menu. A long press
 * starts or changes a selection and records selectedIndex. While a selection exists, a tap toggles
 * rows too; otherwise it opens directories or "..", and a null row goes up one level.
 */
package app.adapters;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.explorer.SshExplorerRef;
import app.explorer.RemoteLongClickCallback;

import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public int pendingPosition;
    public final SftpFileAdapter owner;
    public final View rootView;
    public final ImageView iconView;
    public final ImageView menuButton;
    public final TextView nameView;
    public final TextView sizeView;
    public final TextView timeView;
    public final TableRow row;
    public final LinearLayout linkLayout;
    public final TextView linkTargetView;

    /**
     * Child views are looked up once here so binding can reuse them, and the holder registers
     * itself for both clicks and long clicks on the whole item view.
     */
    public FileViewHolder(SftpFileAdapter adapter, View v) {
        super(v);
        this.owner = adapter;
        rootView = v;
        iconView = v.findViewById(R.id.imageview_item);
        menuButton = v.findViewById(R.id.imageview_item_menu);
        nameView = v.findViewById(R.id.textview_item_name);
        sizeView = v.findViewById(R.id.textview_item_filesize);
        timeView = v.findViewById(R.id.textview_item_fileTime);
        row = v.findViewById(R.id.tr_item);
        linkLayout = v.findViewById(R.id.ll_link_item);
        linkTargetView = v.findViewById(R.id.textview_linkTarget);
        adapter.callback = adapter.callback;
        adapter.listener = adapter.listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // getAdapterPosition returns -1 when the holder has no bound position, for example during
        // a layout change, which is why the index is checked before any list access.
        int index = getAdapterPosition();

        SshExplorerRef callback = owner.callback;

        if (callback != null) {
            RemoteExplorerActivitySSH activity = ((SshExplorerRef) callback).activity;

            // The flag swallows exactly one tap: it is cleared and nothing else happens for that
            // click.
            if (activity.suppressNextClick) {
                activity.suppressNextClick = false;
            } else if (activity.fileAdapter != null && index != -1) {
                try {
                    // Selection is toggled only when at least one row is already selected and the
                    // row is not "..", so taps open items until a long press starts a selection. A
                    // null row instead calls navigateTo(".."). Any exception in this block, such
                    // as an index past the end of entries, is dropped silently.
                    if (((SshExplorerRef) callback).
                            activity.fileAdapter.entries.get(index) != null &&
                            ((SshExplorerRef) callback).activity.selectedIndices.size() > 0 &&
                            !((ChannelSftp.LsEntry) ((SshExplorerRef) callback).
                                    activity.fileAdapter.entries.get(index)).getFilename().trim()
                                    .equals("..")) {
                        // toggle the entry in the current selection
                        Integer ssi = Integer.valueOf(index);

                        if (!((SshExplorerRef) callback).activity.selectedIndices.contains(ssi)) {
                            ((SshExplorerRef) callback).activity.selectedIndices.add(ssi);
                        } else {
                            ((SshExplorerRef) callback).activity.selectedIndices.remove(ssi);
                        }

                        // When the last row is deselected, the subtitle goes back to toolbarTitle
                        // if sharedWindowActive is set, or is cleared otherwise. The selection
                        // menu is hidden in both cases.
                        if ((((SshExplorerRef) callback).activity.selectedIndices.size() < 1)) {

                            if (((SshExplorerRef) callback).activity.sharedWindowActive) {
                                ((SshExplorerRef) callback).activity.toolbar.
                                        setSubtitle(((SshExplorerRef) callback).activity.
                                                toolbarTitle);
                            } else {
                                ((SshExplorerRef) callback).activity.toolbar.setSubtitle(null);
                            }

                            ((SshExplorerRef) callback).activity.setSelectionMenuVisible(false);
                        } else {

                            ((SshExplorerRef) callback).activity.toolbar.setSubtitle(
                                    ((SshExplorerRef) callback)
                                            .activity.selectedIndices.size() +
                                            ((SshExplorerRef) callback).activity.selectedItemSuffix);
                            ((SshExplorerRef) callback).activity.setSelectionMenuVisible(true);
                        }

                        ((SshExplorerRef) callback).activity.fileAdapter.selectedItems =
                                ((SshExplorerRef) callback).activity.selectedIndices;
                        ((SshExplorerRef) callback).activity.fileAdapter.notifyDataSetChanged();
                    } else if (((SshExplorerRef) callback).activity.fileAdapter.entries.get(index) == null) {
                        ((SshExplorerRef) callback).activity.navigateTo("..");
                    } else {
                        // Only directories and ".." react to a tap outside selection mode; a
                        // regular file does nothing here.
                        if (((ChannelSftp.LsEntry) ((SshExplorerRef) callback).activity.fileAdapter.entries.get(index)).getAttrs().isDir() ||
                                ((ChannelSftp.LsEntry) ((SshExplorerRef) callback).activity.fileAdapter.entries.get(index)).getFilename().trim().equals("..")) {
                            // A failed navigation is logged and the loading progress layout is
                            // hidden so it does not stay on screen.
                            try {
                                ((SshExplorerRef) callback).activity.navigateTo(((ChannelSftp.LsEntry) ((SshExplorerRef) callback).activity.fileAdapter.entries.get(index)).getFilename());
                            } catch (Exception e) {
                                Log.e(RemoteExplorerActivitySSH.logTag, "Error on remote file click " + e.getMessage());
                                ((SshExplorerRef) callback).activity.loadingProgressLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        int adapterIndex = getAdapterPosition();

        // The cast assumes the listener is always a RemoteLongClickCallback. Unlike onClick, there
        // is no null check.
        RemoteLongClickCallback runnable = (RemoteLongClickCallback) owner.listener;

        // A long press on a missing adapter, an unbound position, a null row or ".." changes
        // nothing but is still consumed.
        if (runnable.activity.fileAdapter != null && adapterIndex != -1 &&
                runnable.activity.fileAdapter.entries.get(adapterIndex) != null &&
                !((ChannelSftp.LsEntry) runnable.activity.
                                fileAdapter.entries.get(adapterIndex)).getFilename().trim().equals("..")) {

            // The activity now points at the adapter's own list, so both hold the same list
            // object. onClick later assigns it back the same way.
            runnable.activity.selectedIndices = runnable.activity.fileAdapter.selectedItems;

            Integer ssi = Integer.valueOf(adapterIndex);
            // A long press on a selected row deselects it, and selectedIndex falls back to the
            // last remaining entry. For example, [2, 5] minus 5 leaves selectedIndex at 2. If the
            // list becomes empty, get(-1) throws and the old selectedIndex stays.
            if (runnable.activity.selectedIndices.contains(ssi)) {
                runnable.activity.selectedIndices.remove(ssi);
                try {
                    runnable.activity.selectedIndex = (Integer) runnable.activity.selectedIndices.get( runnable.activity.selectedIndices.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                runnable.activity.selectedIndices.add(ssi);
                runnable.activity.selectedIndex = adapterIndex;
            }

            if (runnable.activity.selectedIndices.size() > 0) {
                runnable.activity.setSelectionMenuVisible(true);
                // The subtitle is the count followed by selectedItemSuffix; three selected rows
                // give "3" plus the suffix.
                runnable.activity.toolbar.setSubtitle(runnable.activity.selectedIndices.size() + runnable.activity.selectedItemSuffix);
            } else {
                runnable.activity.setSelectionMenuVisible(false);
                runnable.activity.toolbar.setSubtitle(null);
            }

            // A full refresh redraws the selection state of every row, not only the pressed one.
            runnable.activity.fileAdapter.notifyDataSetChanged();
        }
        // Returning true consumes the long press, so Android does not also deliver onClick for the
        // same gesture.
        return true;
    }
}
