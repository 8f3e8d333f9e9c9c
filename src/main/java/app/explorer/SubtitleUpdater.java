/*
 * Runnable that performs one UI update, chosen by mode, on the offline explorer reached through
 * presenter.activity and its owner. Mode 0 sets the toolbar subtitle from the selection count,
 * mode 1 refreshes the file adapter, and mode 2 restores the local-navigation subtitle. Any other
 * mode reloads owner.pendingPath. Since it touches views and the adapter, it has to run on the UI
 * thread.
 */
package app.explorer;

import androidx.appcompat.widget.Toolbar;

import app.selection.SelectRangeRunnable;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityOfflineExplorer;

public final class SubtitleUpdater implements Runnable {

    public final int mode;
    public final SelectRangeRunnable presenter;

    public SubtitleUpdater(SelectRangeRunnable presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Every mode requires presenter.activity to be a DialogActionListener and the
                // static toolbar to be set.
                int size = ((DialogActionListener) presenter.activity).owner.selectedItems.size();
                Object target = presenter.activity;
                // An empty selection shows the plain local-navigation subtitle instead of a count.
                if (size < 1) {
                    ActivityOfflineExplorer.actionBarToolbar.setSubtitle(
                                                             ((DialogActionListener) target).owner.resources.getString(R.string.navigation_local));
                } else {
                    Toolbar toolbar = ActivityOfflineExplorer.actionBarToolbar;
                    DialogActionListener listener = (DialogActionListener) target;
                    // The count is joined directly to the string resource with no separator added,
                    // so 3 selected items give "3" followed by the resource text.
                    toolbar.setSubtitle(
                                       listener.owner.selectedItems.size() + listener.owner.context
                                               .getResources().getString(R.string.local_window_items_selected));
                }
                break;
            }
            case 1: {
                ((DialogActionListener) presenter.activity).owner.fileAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                ActivityOfflineExplorer.actionBarToolbar.setSubtitle(
                                                         ((DialogActionListener) presenter.activity).owner.resources.getString(R.string.navigation_local));
                break;
            }
            case 3: {
                ActivityOfflineExplorer owner4 = ((DialogActionListener) presenter.activity).owner;
                owner4.loadDirectory(owner4.pendingPath);
                break;
            }
            // Any mode other than 0 to 3 behaves like 3.
            default: {
                ActivityOfflineExplorer owner5 = ((DialogActionListener) presenter.activity).owner;
                owner5.loadDirectory(owner5.pendingPath);
                break;
            }
        }
    }
}
