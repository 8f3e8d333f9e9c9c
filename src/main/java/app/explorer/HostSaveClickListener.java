/*
 * On a dialog click, starts a connection from one of three host screens, with mode naming the
 * screen: 0 for ActivityAddHost, 1 for ActivityAddHostFromIntent, any other value for
 * ActivityEditHost. Each branch casts the stored activity to that screen, hides the keyboard and
 * reads the password prompt text, which becomes empty when the no-password box is checked. It then
 * calls StorageHelper.startConnection with the stored host, user, password, port, TLS flag and
 * timeout. The two add screens first show a loading dialog and keep it on the activity; the edit
 * screen shows none.
 */
package app.explorer;

import android.content.DialogInterface;

import app.debug.DebugLog;
import app.dialogs.DialogBuilder;
import input.InputUtils;
import androidx.appcompat.app.AlertDialog;
import app.util.BaseActivity;
import app.util.StorageHelper;
import de.melrario.powerftp.activities.ActivityAddHost;
import de.melrario.powerftp.activities.ActivityAddHostFromIntent;
import de.melrario.powerftp.activities.ActivityEditHost;
import ui.LoadingDialog;

/**
 * Handles click events for connecting from add/edit host dialogs.
 */
public final class HostSaveClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity host;
    public final String hostName;
    public final String username;
    public final String password;
    public final int port;
    public final boolean secure;
    public final int timeout;

    /**
     * The parameter names differ from what they hold: dialogName is the host screen, stored as
     * host, and context is the host name. The screen must match mode, or the cast in onClick
     * throws.
     */
    public HostSaveClickListener(BaseActivity dialogName, String context, String username, String password,
                                  int port, boolean connectionOverTls, int timeout, int mode) {
        this.mode = mode;
        this.host = dialogName;
        this.hostName = context;
        this.username = username;
        this.password = password;
        this.port = port;
        this.secure = connectionOverTls;
        this.timeout = timeout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // ActivityAddHost
                ActivityAddHost addActivity = (ActivityAddHost) host;
                InputUtils.hideKeyboard(addActivity);

                String passwordPromptText = addActivity.passwordView.getText().toString();
                if (addActivity.noPasswordCheckBox.isChecked()) {
                    passwordPromptText = "";
                }

                DebugLog.trace();

                LoadingDialog progressDialog = new DialogBuilder(addActivity, 10).create();
                addActivity.progressDialog = progressDialog;

                // A failed show is swallowed, so the connection still starts.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    // ignore
                }

                // Passes the screen's own private key path, which the auth spinner clears to an
                // empty string when no key is used.
                StorageHelper.startConnection(addActivity.context, hostName, username, password,
                        passwordPromptText, port, "default", secure, timeout, addActivity.privateKeyPath);
                break;

            case 1:
                // ActivityAddHostFromIntent
                ActivityAddHostFromIntent intentActivity = (ActivityAddHostFromIntent) host;
                InputUtils.hideKeyboard(intentActivity);

                String promptText = intentActivity.passwordPromptView.getText().toString();
                if (intentActivity.noPasswordCheckBox.isChecked()) {
                    promptText = "";
                }

                DebugLog.trace();

                AlertDialog dialog2 = new DialogBuilder(intentActivity, 10).create();
                intentActivity.progress_dialog = dialog2;
                try {
                    dialog2.show();
                } catch (Exception e) {
                    // ignore
                }

                // The intent screen passes no key path.
                StorageHelper.startConnection(intentActivity.context, hostName, username, password,
                        promptText, port, "default", secure, timeout, "");
                break;

            default:
                // ActivityEditHost
                ActivityEditHost editActivity = (ActivityEditHost) host;

                String editPasswordText = editActivity.passwordPromptField.getText().toString();
                if (editActivity.noPasswordCheckBox.isChecked()) {
                    editPasswordText = "";
                }

                InputUtils.hideKeyboard(editActivity);

                // The edit screen passes its sshKeyPath as the key.
                StorageHelper.startConnection(editActivity.context, hostName, username, password,
                        editPasswordText, port, "default", secure, timeout, editActivity.sshKeyPath);
                break;
        }
    }
}
