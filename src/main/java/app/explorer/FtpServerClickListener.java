/*
 * Handles clicks on the FTP server settings screen, with the action fixed when the listener is
 * built. Action 0 checks the form in a set order: port, shared path, timeout, then either
 * anonymous mode or the name and password. Each accepted value is written to the activity's
 * preferences as soon as it passes, and the first failure sets an error on that field's input
 * layout and focuses it. Because saving happens step by step, values that passed stay saved when a
 * later field fails. Any other action opens the system folder picker, or an alert if no app can
 * handle it.
 */
package app.explorer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.crashreport.StatusBarTinter;
import app.listeners.UiTask;
import de.melrario.powerftp.activities.ActivityFtpServer;

public final class FtpServerClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityFtpServer ftpServerActivity;

    public FtpServerClickListener(ActivityFtpServer activityFtpServer, int action) {
        this.action = action;
        this.ftpServerActivity = activityFtpServer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int port;
        int action = this.action;
        ActivityFtpServer activityFtpServer = this.ftpServerActivity;
        switch (action) {
            case 0:
                String portText = activityFtpServer.portEdit.getText().toString();
                String loginName = activityFtpServer.loginNameEdit.getText().toString();
                String password = activityFtpServer.passwordEdit.getText().toString();
                String sharedPath = activityFtpServer.sharedPathEdit.getText().toString();
                String timeoutText = activityFtpServer.timeoutEdit.getText().toString();
                try {
                    // parseInt throws NumberFormatException on empty text, letters, and text with
                    // surrounding spaces such as " 21". All of these reach the catch below and
                    // show the same "Please set a port" error.
                    port = Integer.parseInt(portText);
                    if (activityFtpServer.portEdit.getText().toString().trim().isEmpty()) {
                        activityFtpServer.portInputLayout.setError("Please set a port");
                        activityFtpServer.focusAndShowInput(activityFtpServer.portEdit);
                        return;
                    }
                } catch (NumberFormatException e) {
                    activityFtpServer.portInputLayout.setError("Please set a port");
                    activityFtpServer.focusAndShowInput(activityFtpServer.portEdit);
                    return;
                }
                // The accepted range is 1 to 65535 inclusive. A value such as 0 or 70000 skips
                // this block and reaches the "Invalid port" error at the end.
                if (port >= 1 && port <= 65535) {
                    activityFtpServer.portInputLayout.setError(null);
                    int portValue = Integer.parseInt(portText);
                    // The port is saved and the status texts and UI are refreshed before the later
                    // fields are checked. The screen therefore shows the new port even if
                    // validation stops further down.
                    activityFtpServer.preferences.edit().putInt("ftpPort", portValue).apply();
                    activityFtpServer.updateStatusTexts();
                    activityFtpServer.updateUi();
                    // TextUtils.isEmpty treats both null and "" as missing. A path of only spaces
                    // counts as present.
                    if (TextUtils.isEmpty(sharedPath)) {
                        activityFtpServer.sharedPathInputLayout.setError("Please set a path");
                        activityFtpServer.focusAndShowInput(activityFtpServer.sharedPathEdit);
                        return;
                    }
                    activityFtpServer.sharedPathInputLayout.setError(null);
                    activityFtpServer.preferences.edit().putString("ftp_path", sharedPath).apply();
                    activityFtpServer.updateUi();
                    // A blank or non-numeric timeout is saved as 0 instead of causing an error.
                    int timeout = 0;
                    try {
                        timeout = Integer.parseInt(timeoutText);
                    } catch (NumberFormatException e) {
                    }
                    activityFtpServer.preferences.edit().putInt("ftp_timeout", timeout).apply();
                    // Anonymous mode stores empty credentials and hides the name and password
                    // fields, so their contents are not checked.
                    if (activityFtpServer.anonymousCheckBox.isChecked()) {
                        ActivityFtpServer.saveUsername(activityFtpServer, "");
                        ActivityFtpServer.savePassword(activityFtpServer, "");
                        activityFtpServer.setCredentialFieldsVisible(false);
                    } else {
                        activityFtpServer.setCredentialFieldsVisible(true);
                        if (TextUtils.isEmpty(loginName)) {
                            activityFtpServer.loginNameInputLayout.setError("Please set a name");
                            activityFtpServer.focusAndShowInput(activityFtpServer.loginNameEdit);
                            return;
                        }
                        // The name must be at least 3 characters: "ab" fails and "abc" passes.
                        // Length counts UTF-16 chars.
                        if (loginName.length() < 3) {
                            activityFtpServer.loginNameInputLayout.setError("Name must at least 3 characters");
                            activityFtpServer.focusAndShowInput(activityFtpServer.loginNameEdit);
                            return;
                        }
                        activityFtpServer.loginNameInputLayout.setError(null);
                        // The name is saved before the password is checked, so a rejected password
                        // still leaves the new name stored.
                        ActivityFtpServer.saveUsername(activityFtpServer, loginName);
                        if (TextUtils.isEmpty(password)) {
                            activityFtpServer.passwordInputLayout.setError("Please set a password");
                            activityFtpServer.focusAndShowInput(activityFtpServer.passwordEdit);
                            return;
                        }
                        // The password must be at least 6 characters: "12345" fails and "123456"
                        // passes.
                        if (password.length() < 6) {
                            activityFtpServer.passwordInputLayout.setError("Password must at least 6 characters");
                            activityFtpServer.focusAndShowInput(activityFtpServer.passwordEdit);
                            return;
                        }
                        activityFtpServer.passwordInputLayout.setError(null);
                        ActivityFtpServer.savePassword(activityFtpServer, password);
                        ActivityFtpServer.saveUsername(activityFtpServer, activityFtpServer.loginNameEdit.getText().toString());
                        ActivityFtpServer.savePassword(activityFtpServer, activityFtpServer.passwordEdit.getText().toString());
                    }
                    // The secure flag is written as false on every save that gets this far.
                    activityFtpServer.preferences.edit().putBoolean("ftp_secure", false).apply();
                    return;
                }
                activityFtpServer.portInputLayout.setError("Invalid port");
                activityFtpServer.focusAndShowInput(activityFtpServer.portEdit);
                return;
            default:
                try {
                    // OPEN_DOCUMENT_TREE lets the user pick a folder. The choice comes back to the
                    // activity's onActivityResult under request code 62846.
                    activityFtpServer.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 62846);
                    return;
                } catch (ActivityNotFoundException e) {
                    // This runs when no installed app handles the folder-picker intent. It shows
                    // the message in an alert dialog instead of crashing.
                    new StatusBarTinter(activityFtpServer, new UiTask(7, this)).showAlertDialog("Not supported by this Android version").show();
                    return;
                }
        }
    }
}
