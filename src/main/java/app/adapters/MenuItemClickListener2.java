/*
 * Handles the popup menu of one list row. Each known menu id is turned into an action key and
 * passed, with the LsEntry at the captured position, to the static connectionHelper of the SSH
 * explorer activity.
 */
package app.adapters;

import android.view.MenuItem;

import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

public final class MenuItemClickListener2 implements MenuItemClickListener {
    public final SftpFileAdapter adapter;
    /**
     * The position is fixed when the listener is created; if the list changes before the menu item
     * is chosen, the entry now at that index is used.
     */
    public final int position;

    public MenuItemClickListener2(SftpFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        SftpFileAdapter adapter = this.adapter;
        int index = position;

        // Ids not listed fall to the empty default and do nothing.
        switch(id) {
            case R.id.menu_item_details:
            RemoteExplorerActivitySSH.connectionHelper.handleMenuAction("menu_item_details",
                    (ChannelSftp.LsEntry) adapter.entries.get(index));
            break;
            case R.id.menu_item_permissions:
            RemoteExplorerActivitySSH.connectionHelper.handleMenuAction("menu_item_permissions",
                    (ChannelSftp.LsEntry) adapter.entries.get(index));
            break;
            case R.id.menu_item_edit_file:
            RemoteExplorerActivitySSH.connectionHelper.handleMenuAction("menu_item_edit_file",
                    (ChannelSftp.LsEntry) adapter.entries.get(index));
            // Only edit and rename also store the index in the static pendingScrollIndex.
            RemoteExplorerActivitySSH.pendingScrollIndex = index;
            break;
            case R.id.menu_item_rename:
            RemoteExplorerActivitySSH.connectionHelper.handleMenuAction("menu_item_rename",
                    (ChannelSftp.LsEntry) adapter.entries.get(index));
            RemoteExplorerActivitySSH.pendingScrollIndex = index;
            break;
            case R.id.menu_item_to_favorites:
            RemoteExplorerActivitySSH.connectionHelper.handleMenuAction("menu_item_to_favorites",(ChannelSftp.LsEntry) adapter.entries.get(index));
            break;
            case R.id.menu_item_delete:
            RemoteExplorerActivitySSH.connectionHelper.handleMenuAction("menu_item_delete",(ChannelSftp.LsEntry) adapter.entries.get(index));
            break;
            default:
        }

        // The method returns false for every id, including handled ones, so the click is never
        // reported as consumed.
        return false;
    }
}
