/*
 * Applies a map of LsEntry to Boolean to the adapter's rows by matching file names. For each map
 * entry, query takes the last matching name, the flag is written into each matching row's size
 * attribute, and the row index is noted in paddedItems. It then collects the targets of those
 * static allEntries records whose names appear in the list into expandedItems, and posts a
 * ScrollRunnable to the UI thread. An empty map changes nothing and posts nothing.
 */
package app.adapters;

import app.explorer.ScrollRunnable;
import app.links.SelectionEntry;
import app.storage.UiThread;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SelectionApplier {
    public final SftpFileAdapter adapter;

    public SelectionApplier(SftpFileAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Keys are matched by filename, not by identity, so every listed row with that name is
     * affected. Null rows are skipped in every loop.
     */
    public final void applySelection(HashMap allNewSel) {
        ArrayList newSelThisRun = new ArrayList();

        for (Map.Entry entry : (Set<Map.Entry>) allNewSel.entrySet()) {
            ChannelSftp.LsEntry newSel = (ChannelSftp.LsEntry) entry.getKey();
            String chosenMapValue = newSel.getFilename();
            Boolean selValue = (Boolean) entry.getValue();

            // expandedItems is rebuilt for each map entry, so after the loop it holds only the
            // paths gathered in the last iteration.
            adapter.expandedItems = new ArrayList();

            for (int i = 0; i < adapter.entries.size(); i++) {
                if (adapter.entries.get(i) != null) {
                    if (((ChannelSftp.LsEntry) adapter.entries.get(i)).getFilename().equals(chosenMapValue)) {
                        if (selValue) {
                            adapter.query = ((ChannelSftp.LsEntry) adapter.entries.get(i)).getFilename();
                        } else {
                            adapter.query = ((ChannelSftp.LsEntry) adapter.entries.get(i)).getFilename();
                        }
                    }
                }
            }

            // mark the matching entries through their size attribute
            for (int i = 0; i < adapter.entries.size(); i++) {
                if (adapter.entries.get(i) != null) {
                    if (((ChannelSftp.LsEntry) adapter.entries.get(i)).getFilename().equals(chosenMapValue)) {
                        if (selValue) {
                            SftpATTRS attrs = adapter.getEntry(i).getAttrs();
                            // The flag is stored in the size field: true becomes -1 and false
                            // becomes -2, replacing the real size of the entry. For example,
                            // {a.txt→false} sets the size of the "a.txt" row to -2.
                            attrs.setSIZE((long) -1);
                            // paddedItems maps each row index to itself, and the containsKey check
                            // adds each index only once.
                            if (!adapter.paddedItems.containsKey(i)) {
                                adapter.paddedItems.put(i, i);
                            }
                        } else {
                            SftpATTRS attrs = adapter.getEntry(i).getAttrs();
                            attrs.setSIZE((long) -2);
                            if (!adapter.paddedItems.containsKey(i)) {
                                adapter.paddedItems.put(i, i);
                            }
                        }
                    }
                }
            }

            // collect the paths of the listed entries that are known in allEntries
            for (int ei = 0; ei < SftpFileAdapter.allEntries.size(); ei++) {

                // Each allEntries record is compared with every row, and each target is added only
                // once because of the contains check.
                for (int i = 0; i < adapter.entries.size(); i++) {
                    ChannelSftp.LsEntry nthEntry = (ChannelSftp.LsEntry) adapter.entries.get(i);

                    if (nthEntry != null) {
                        if (nthEntry.getFilename().equals(((SelectionEntry) SftpFileAdapter.allEntries.get(ei)).name)) {
                            String nthParent = ((SelectionEntry) SftpFileAdapter.allEntries.get(ei)).target;

                            if (!adapter.expandedItems.contains(nthParent)) {
                                adapter.expandedItems.add(nthParent);
                            }
                        }
                    }
                }
            }

            // One runnable is posted per map entry, so a map with three keys posts three.
            UiThread.post(new ScrollRunnable(3,  adapter));
        }
    }
}
