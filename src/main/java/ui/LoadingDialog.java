/*
 * AlertDialog subclass whose close() only dismisses it, so callers hide the progress dialog
 * through one named method.
 */
package ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The progress dialog built by DialogBuilder, shown while a connection is tested; close() takes it
 * away when the result arrives.
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void close() {
        dismiss();
    }
}
