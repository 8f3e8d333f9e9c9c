/*
 * There is no constructor: callers fill only the public fields their use needs. The upload slots
 * are untyped, so whoever reads them casts them.
 */
package holders;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One cached info dialog of MainActivity.onCreateDialog: the id it was built for, its context and
 * the dialog. Its OK button closes the dialog. The FTP explorer keeps the state of an upload
 * prompt in the same holder: its activity, the layout to hide, the files, and the view slot of
 * the status text.
 */
public final class DialogHolder implements DialogInterface.OnClickListener {
    public Context context;
    public Dialog dialog;
    public int id;
    public Object activity;
    public Object layout;
    public Object files;
    public Object slot;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A holder whose dialog was never set ignores the click instead of throwing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
