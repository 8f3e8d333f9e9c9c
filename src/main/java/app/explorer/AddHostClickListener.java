/*
 * Handles two buttons on the add-host form, chosen by kind. Kind 0 copies every form field and
 * both spinner positions into an Intent, opens ActivityChooseLocalFolder with it and finishes the
 * form. Any other kind checks the host and user name, then opens the system document picker. If no
 * picker can handle the request, it shows a status bar message instead.
 */
package app.explorer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityAddHost;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import app.util.AppState;
import app.crashreport.StatusBarTinter;
import app.actions.Callback;

public final class AddHostClickListener implements View.OnClickListener {

    public final ActivityAddHost host;
    /**
     * Selects the branch in onClick: 0 leads to the folder chooser, and any other value leads to
     * the document picker.
     */
    public final int kind;

    public AddHostClickListener(final ActivityAddHost host,
                                final int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {

        switch (this.kind) {

            // Although it is listed first, this branch is reached for every kind except 0, because
            // a switch matches its labels regardless of their order.
            default: {
                try {
                    int i2 = ActivityAddHost.DEFAULT_FLAG;

                    // Nothing happens on the click unless validateHost() returns true.
                    if (((ActivityAddHost)this.host).validateHost()) {

                        // The name is trimmed, so a name of only spaces counts as empty; the error
                        // is set on the input layout, focus moves to the field, and no picker is
                        // opened.
                        if (((ActivityAddHost)this.host).userEdit.getText().toString().trim().isEmpty()) {
                            String errorText = ((ActivityAddHost)this.host).context.getResources().getString(R.string.add_a_user_name);
                            ((ActivityAddHost)this.host).userInputLayout.setError(errorText);
                            ((ActivityAddHost) this.host).requestFocus(((ActivityAddHost)this.host).userEdit);
                        }
                        else
                        {
                            // Raised just before control passes to the picker activity.
                            AppState.skipNextAd = true;

                            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            i.setType("*/*");
                            ((ActivityAddHost)this.host).startActivityForResult(i, 6001);
                        }
                    }

                } catch (final ActivityNotFoundException e) {

                    // getMessage() can be null, so a fixed text is shown in that case.
                    String errorMsg = (e.getMessage() != null) ? e.getMessage() : "Not supported by this Android version";

                    new StatusBarTinter(((ActivityAddHost)this.host), new Callback(7, this)).setMessage(errorMsg).show();
                }
                // Required: without this break, control would fall through into case 0 and leave
                // the form for the folder chooser.
                break;
            }

            case 0: {
                final String serverName = ((ActivityAddHost)this.host).serverEdit.getText().toString();
                final String serverPort = ((ActivityAddHost)this.host).portEdit.getText().toString();
                final int typeSpinnerPosition = ((ActivityAddHost)this.host).typeSpinner.getSelectedItemPosition();
                final String userName = ((ActivityAddHost)this.host).userEdit.getText().toString();
                final String password = ((ActivityAddHost)this.host).passwordEdit.getText().toString();
                final String localDir = ((ActivityAddHost)this.host).localDirEdit.getText().toString();
                final String description = ((ActivityAddHost)this.host).descriptionEdit.getText().toString();
                // getSelectedItem() must be non-null here, since an empty encoding spinner would
                // throw on toString().
                final String encoding = ((ActivityAddHost)this.host).encodingSpinner.getSelectedItem().toString();
                final String remoteDir = ((ActivityAddHost)this.host).remoteDirEdit.getText().toString();

                Intent intent = new Intent(((ActivityAddHost)this.host).context, ActivityChooseLocalFolder.class);
                intent.putExtra("saved_id", ((ActivityAddHost)this.host).savedId);

                // Every value is read as typed at click time, empty strings included and
                // untrimmed, and the receiver can read it back only under these exact keys.
                intent.putExtra("host", serverName);
                intent.putExtra("username", userName);
                intent.putExtra("password", password);
                intent.putExtra("port", serverPort);
                intent.putExtra("typeSpinnerPosition", typeSpinnerPosition);
                intent.putExtra("localDir", localDir);
                intent.putExtra("description", description);
                intent.putExtra("encoding", encoding);
                intent.putExtra("remoteDir", remoteDir);
                intent.putExtra("auth_spinner_position", ((ActivityAddHost) this.host).authTypeSpinner.getSelectedItemPosition());

                ((ActivityAddHost)this.host).startActivity(intent);
                ((ActivityAddHost)this.host).finish();
                // finish() removes the form from the back stack, so from here on the entered
                // values exist only in the Intent.
                break;
            }
        }

    }
}
