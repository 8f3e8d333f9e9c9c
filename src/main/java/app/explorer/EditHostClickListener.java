/*
 * Handles two buttons on the host-editing screen, with the action code given at construction
 * choosing between them. Action 1 copies every form field into an Intent, starts the local-folder
 * chooser and closes the editor. Any other action opens the system document picker for any file
 * type. If no app can handle that picker, it shows a status message instead.
 */
package app.explorer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.util.AppState;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import de.melrario.powerftp.activities.ActivityEditHost;
import app.crashreport.StatusBarTinter;
import app.listeners.UiTask;

public final class EditHostClickListener implements View.OnClickListener {
    public final ActivityEditHost activity;
    public final int action;

    public EditHostClickListener(ActivityEditHost activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            default:
                try {
                    // The flag is set before the launch, so it stays true even when
                    // startActivityForResult throws below.
                    AppState.skipNextAd = true;
                    Intent intent;
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // The picked document comes back to the activity's onActivityResult tagged
                    // with request code 6001.
                    activity.startActivityForResult(intent, 6001);
                } catch (ActivityNotFoundException e) {
                    // Falls back to a fixed message when the exception carries no text of its own.
                    String errorMsg = (e.getMessage() != null) ? e.getMessage() : "Not supported by this Android version";
                    new StatusBarTinter(activity, new UiTask(6, this)).setMessage(errorMsg).show();
                }
                return;
            case 1:
        String host = activity.serverField.getText().toString();
                String port = activity.portField.getText().toString();
                String connectionType = activity.typeSpinner.getSelectedItem().toString();
                String username = activity.userField.getText().toString();
                String password = activity.passwordField.getText().toString();
                String localDir = activity.localDirField.getText().toString();
                activity.description = activity.descriptionField.getText().toString();
                activity.remoteDir = activity.remoteDirField.getText().toString();
                // Encoding position 0 is stored as the literal "default" rather than its label.
                // Any other position stores the spinner item's own text.
                String encoding = activity.encodingSpinner.getSelectedItemPosition() == 0 ? "default" : activity.encodingSpinner.getSelectedItem().toString();
                Intent intent = new Intent(activity.context, ActivityChooseLocalFolder.class);
                // The extras carry the whole unsaved form, so the edits outlive the finish() call
                // below. The key names here must match the ones the chooser activity reads.
                intent.putExtra("_id", activity.hostId);
                intent.putExtra("host", host);
                intent.putExtra("username", username);
                intent.putExtra("password", password);
                intent.putExtra("port", port);
                intent.putExtra("typeSpinnerPosition", activity.typeSpinner.getSelectedItemPosition());
                intent.putExtra("localDir", localDir);
                intent.putExtra("description", activity.description);
                intent.putExtra("remoteDir", activity.remoteDir);
                intent.putExtra("encoding", encoding);
                intent.putExtra("type", connectionType);
                activity.startActivity(intent);
                // The editor closes right after the chooser starts, so the chooser replaces it on
                // the back stack instead of sitting above it.
                activity.finish();
        }
    }
}
