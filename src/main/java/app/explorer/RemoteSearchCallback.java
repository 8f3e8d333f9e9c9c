/*
 * Filters the SFTP explorer's current listing by a search string and shows the matches, or a
 * no-results message when none match. Matching is loose: an entry is kept when its name and the
 * query are equal ignoring case, or when either one contains the other, exactly or through
 * StorageHelper.containsIgnoreCase.
 */
package app.explorer;

import com.jcraft.jsch.ChannelSftp;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import app.util.StorageHelper;

import listeners.ClickListener;

public final class RemoteSearchCallback implements ClickListener {

    public final RemoteExplorerActivitySSH activity;

    public RemoteSearchCallback(RemoteExplorerActivitySSH activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(String str) {
        Vector<ChannelSftp.LsEntry> vector = this.activity.fileAdapter.entries;
        String str2 = StorageHelper.lastPath;
        ArrayList arrayList = new ArrayList();
        // Names are gathered only to test that the listing has at least one readable entry; an
        // entry that throws while being read is skipped.
        for (int i = 0; i < vector.size(); i++) {
            try {
                arrayList.add(vector.get(i).getFilename());
            } catch (Exception e) {
            }
        }
        Vector vector2 = new Vector();
        if (arrayList.size() > 0) {
            Iterator<ChannelSftp.LsEntry> it = vector.iterator();
            while (it.hasNext()) {
                // An entry that throws, such as a null element, is dropped instead of ending the
                // search.
                try {
                    ChannelSftp.LsEntry lsEntry = (ChannelSftp.LsEntry) it.next();
                    // The . and .. entries are never offered as results.
                    if (!lsEntry.getFilename().equals(".") && !lsEntry.getFilename().equals("..")) {
                        if (str.equalsIgnoreCase(lsEntry.getFilename())) {
                            vector2.add(lsEntry);
                        } else if (str.contains(lsEntry.getFilename())) {
                            vector2.add(lsEntry);
                        } else if (lsEntry.getFilename().contains(str)) {
                            vector2.add(lsEntry);
                        } else if (lsEntry.getFilename().equalsIgnoreCase(str)) {
                            vector2.add(lsEntry);
                        } else if (StorageHelper.containsIgnoreCase(lsEntry.getFilename(), str)) {
                            vector2.add(lsEntry);
                        } else if (StorageHelper.containsIgnoreCase(str, lsEntry.getFilename())) {
                            vector2.add(lsEntry);
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }
        if (vector2.size() > 0) {
            this.activity.showRemoteEntries(vector2);
            return;
        }
        String string = this.activity.resources.getString(R.string.no_search_results);
        this.activity.showMessage(string);
    }

}
