/*
 * Runs a remote FTP search as an AsyncTask behind a progress dialog and shows the results in a
 * separate activity. onPreExecute creates the dialog, its cancel listener and the progress
 * listener. doInBackground clears the static RemoteSearch state, searches from the given path for
 * the query and returns to that path. onPostExecute shows an error or a no-results message in the
 * dialog, or stores the result map in AppState2 and opens ActivitySearchResults.
 */
package app.explorer;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.actions.Callback;
import app.connection.ConnectionHelper;
import app.dialogs.DialogBuilder;
import org.apache.commons.net.ftp.FTPClient;
import listeners.ScanListener;
import app.search.RemoteSearch;
import androidx.appcompat.app.AlertDialog;
import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivitySearchResults;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SearchTask extends AsyncTask {
    public final RemoteExplorerActivityFTP activity;
    public final FTPClient client;
    public AlertDialog dialog;
    public DialogBuilder dialogBuilder;
    public ScanListener listener;
    public final String path;
    public final String query;
    public final SearchTask self;
    /**
     * Set only by doInBackground and read by onPostExecute; a non-null value takes priority over
     * any results.
     */
    private Exception searchError;

    @Override
    public final void onCancelled(Object obj) {
        super.onCancelled((Map) obj);
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
    }

    public SearchTask(RemoteExplorerActivityFTP rea, FTPClient ftpClient, String currentPath, String query) {
        this.activity = rea;
        this.client = ftpClient;
        this.path = currentPath;
        this.query = query;
        this.listener = listener;
        this.self = this;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        String str = this.path;
        FTPClient ftpClient = this.client;
        HashMap hashMap = new HashMap();
        try {
            // The static result holders and the cancelled flag are reset before each search, so
            // results or a cancel from an earlier search are not carried over.
            RemoteSearch.files = new ArrayList<>();
            RemoteSearch.folders = new ArrayList<>();
            RemoteSearch.entries = new HashMap<>();
            RemoteSearch.folders.clear();
            RemoteSearch.files.clear();
            RemoteSearch.entries.clear();
            RemoteSearch.cancelled = false;
            // An exception from the search is kept, so the user sees the error instead of the
            // no-results message.
            hashMap.putAll(RemoteSearch.search(ftpClient, str, this.listener, query));
        } catch (Exception e2) {
            searchError = e2;
        } finally {
            // always return to the directory the search started from
            try {
                ftpClient.changeWorkingDirectory(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The map is never null here, but it is empty when the search failed or found nothing.
        return hashMap;
    }

    @Override
    public final void onPostExecute(Object obj) {
        Map map = (Map) obj;
        super.onPostExecute(map);
        RemoteExplorerActivityFTP rea = this.activity;
        // Any exception in this block, for instance from the dialog views, is swallowed, so
        // onPostExecute never throws.
        try {
            if (searchError != null) {
                ((ProgressBar) dialogBuilder.progressBar).setVisibility(View.GONE);
                TextView errorView = (TextView) dialogBuilder.messageView;
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(searchError.toString());
                ((TextView) dialogBuilder.detailView).setText(query);
                return;
            }
            // Null or empty means nothing matched. The spinner is hidden, the message shows the
            // no-results text and the query, and the dialog stays open with the search title.
            if (map == null || map.size() <= 0) {
                ((ProgressBar) dialogBuilder.progressBar).setVisibility(8);
                TextView textView = (TextView) dialogBuilder.messageView;
                textView.setVisibility(0);
                textView.setText(rea.resources.getString(R.string.no_search_results));
                ((TextView) dialogBuilder.detailView).setText(query);
                this.dialog.setTitle(rea.resources.getString(R.string.menu_item_search));
                return;
            }
            try {
                // Results exist, so the dialog is closed. The map is handed over through the
                // AppState2 singleton rather than the intent, and only the FTP type goes in the
                // "type" extra.
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppState2 c = AppState2.getInstance();
            c.ftpSearchResults = map;
            Intent intent = new Intent(rea.appContext, ActivitySearchResults.class);
            intent.putExtra("type", rea.ftpType);
            rea.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        DialogBuilder kdp = new DialogBuilder(this.activity.contextActivity, 10);
        this.dialogBuilder = kdp;
        this.dialog = kdp.create();
        // The cancel listener and the progress listener are both built around this task. The
        // listener is assigned here, which AsyncTask runs before doInBackground reads it.
        ConnectionHelper cancelListener = new ConnectionHelper(9, this);
        ((TextView) this.dialogBuilder.detailView).setVisibility(0);
        ((TextView) this.dialogBuilder.detailView).setVisibility(0);
        this.listener = new Callback(18, this);
        this.dialog.setOnCancelListener(cancelListener);
        this.dialog.show();
    }
}
