/*
 * Runs a remote search over SFTP as an AsyncTask and reports the outcome in a progress dialog.
 * onPreExecute builds and shows the dialog and creates the scan callback. doInBackground opens a
 * channel and lets FileInfoCounters.searchDirectory fill its static result collections.
 * onPostExecute then reads AppState2 properties to choose between an error, the results screen and
 * a no-results message. AsyncTask runs these steps in that order, so connection is set before the
 * background search uses it.
 */
package app.explorer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jcraft.jsch.ChannelSftp;

import app.actions.Callback;
import listeners.ScanListener;
import app.connection.ConnectionHelper;
import androidx.appcompat.app.AlertDialog;
import app.storage.FileInfoCounters;
import app.dialogs.DialogBuilder;
import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivitySearchResults;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class SftpSearchTask extends AsyncTask<Void, String, HashMap<?, ?>> {

    public final String searchQuery;
    /**
     * DialogBuilder whose progressBar, messageView and detailView are updated by onPostExecute.
     * max is the AlertDialog created from it.
     */
    public DialogBuilder min;
    public final String remotePath;
    public AlertDialog max;
    public final SftpSearchTask self;
    public final RemoteExplorerActivitySSH ssh;
    public ScanListener connection;
    /**
     * Set only when doInBackground catches an exception. A non-null value makes onPostExecute show
     * the error.
     */
    private Exception searchError;

    @Override
    public final void onCancelled(HashMap<?, ?> result) {
        super.onCancelled(result);
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
    }

    public SftpSearchTask(RemoteExplorerActivitySSH ssh, String remotePath, String query) {
        super();
        this.ssh = ssh;
        this.remotePath = remotePath;
        searchQuery = query;
        connection = connection;
        self = this;
    }

    @Override
    public final HashMap<?, ?> doInBackground(Void[] voids) {
        HashMap<?, ?> map = new HashMap<>();
        try {
            RemoteExplorerActivitySSH sshActivity = this.ssh;
            SftpChannelOpener opener = new SftpChannelOpener(sshActivity);
            // The opener runs on the activity's connectThread, and join blocks this background
            // thread until that thread ends. This means opener.channel is read only after it has
            // been written.
            sshActivity.connectThread = new Thread(opener);
            ssh.connectThread.start();
            ssh.connectThread.join();
            ChannelSftp channel = (ChannelSftp) opener.channel;
            HashMap<?, ?> result = new HashMap<>();
            // The static result collections are replaced and the cancel flag is reset before each
            // search, so matches from an earlier search are not carried over.
            FileInfoCounters.matchedPaths = new ArrayList<>();
            FileInfoCounters.matchedEntries = new Vector<>();
            FileInfoCounters.matchedEntriesByPath = new HashMap<>();
            FileInfoCounters.matchedEntries.clear();
            FileInfoCounters.matchedPaths.clear();
            FileInfoCounters.matchedEntriesByPath.clear();
            FileInfoCounters.searchCancelled = false;
            FileInfoCounters.searchDirectory(channel, remotePath, connection, searchQuery);
        } catch (Exception exception) {
            searchError = exception;
        }
        // The returned map is always empty. onPostExecute decides from searchError and AppState2
        // properties, not from this value.
        return map;
    }

    @Override
    public final void onPostExecute(HashMap map) {
        super.onPostExecute(map);
        Map properties;
        Exception failure;
        try {
            properties = AppState2.getInstance().properties;
        } catch (Exception e1) {
            // If AppState2 cannot be read, the method returns and leaves the dialog as it is.
            failure = e1;
            return;
        }
        RemoteExplorerActivitySSH ssh = this.ssh;
        try {
            // A failed search replaces the spinner with the error text. A non-empty property map
            // closes the dialog and opens the results screen with type "SFTP". Otherwise the
            // spinner is replaced by the no-results text and the query.
            if (searchError != null) {
                ((ProgressBar) min.progressBar).setVisibility(View.GONE);
                TextView errorView = (TextView) min.messageView;
                errorView.setVisibility(View.VISIBLE);
                // Throwable.toString gives the exception's class name and, if present, its
                // message.
                errorView.setText(searchError.toString());
                ((TextView) min.detailView).setText(searchQuery);
            } else if (properties != null && AppState2.getInstance().properties.size() > 0) {
                max.dismiss();
                Intent intent = new Intent(ssh.appContext, ActivitySearchResults.class);
                // The results screen is told only the type "SFTP"; the matches themselves are not
                // put in the intent.
                intent.putExtra("type", "SFTP");
                ssh.startActivity(intent);
            } else {
                ((ProgressBar) min.progressBar).setVisibility(View.GONE);
                TextView resultView = (TextView) min.messageView;
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(ssh.resources.getString(R.string.no_search_results));
                ((TextView) min.detailView).setText(searchQuery);
                String title = ssh.resources.getString(R.string.menu_item_search);
                max.setTitle(title);
            }
        } catch (Exception e1) {
            // Exceptions while updating the dialog or starting the activity are caught here, so
            // onPostExecute does not throw.
            failure = e1;
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        min = new DialogBuilder(ssh.activity, 10);
        max = min.create();
        // The cancel listener is attached before show, so cancelling the dialog at any point
        // reaches ConnectionHelper.
        DialogInterface.OnCancelListener cancelListener = new ConnectionHelper(10, this);
        ((TextView) min.detailView).setVisibility(View.VISIBLE);
        ((TextView) min.detailView).setVisibility(View.VISIBLE);
        connection = new Callback(19, this);
        max.setOnCancelListener(cancelListener);
        max.show();
    }
}
