/*
 * A button listener that ignores both which and mode, and finishes the explorer held by the given
 * DisconnectConfirmation.
 */
package dialogs;

import android.content.DialogInterface;

import app.util.DisconnectConfirmation;

/**
 * OK of the "disconnect and finish" question: the explorer is closed, and with it the session.
 * Both modes (with and without the dialog icon) do the same.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final DisconnectConfirmation confirmation;
    public final int mode;

    public DialogActionListener(DisconnectConfirmation confirmation, int mode) {
        this.confirmation = confirmation;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The effect is the same for every which value, so this listener must only be attached to
        // the confirming button.
        confirmation.explorer.finish();
    }
}
