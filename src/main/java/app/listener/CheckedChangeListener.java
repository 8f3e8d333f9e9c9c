/*
 * Every mode follows one rule: ticking the box disables the field and unticking enables it again.
 * mode only decides which screen type owner is cast to and which field changes.
 */
package app.listener;

import android.widget.CompoundButton;

import app.dialog.CreateItemDialog;
import de.melrario.powerftp.activities.ActivityAddHost;
import de.melrario.powerftp.activities.ActivityAddHostFromIntent;
import de.melrario.powerftp.activities.ActivityEditHost;
import de.melrario.powerftp.activities.ActivityFtpServer;

/**
 * A check box that turns a text field off: the "no password" box of the password prompts (modes
 * 1, 2, 3 and 5, one per screen that shows the prompt) and the anonymous login box of the FTP
 * server (mode 4, which turns off user name and password).
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object owner;

    public CheckedChangeListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // mode and owner must match; a wrong pairing fails with ClassCastException on the first
        // change.
        switch (mode) {
            case 1:
                ((ActivityAddHost) owner).pwdInput.setEnabled(!checked);
                break;
            case 2:
                ((ActivityAddHostFromIntent) owner).passwordPromptView.setEnabled(!checked);
                break;
            case 3:
                ((ActivityEditHost) owner).passwordPromptField.setEnabled(!checked);
                break;
            case 4: {
                ActivityFtpServer server = (ActivityFtpServer) owner;
                server.loginNameEdit.setEnabled(!checked);
                server.passwordEdit.setEnabled(!checked);
                break;
            }
            // Mode 5 lands here, as does any number other than 1 to 4, so an unknown mode is
            // treated as the CreateItemDialog prompt.
            default:
                ((CreateItemDialog) owner).nameInput.setEnabled(!checked);
        }
    }
}
