/*
 * Handles a click on a CreateItemDialog button. It first sends the text in the holder's name field
 * to the holder's ClickListener. Then, only when the holder's no-password check box is ticked, it
 * stores a fixed string as the password of host hostId through the server DAO.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import kotlinx.coroutines.CoroutineScopeKt;

import de.melrario.powerftp.room.AppDatabase;

import app.debug.DebugLog;

import listeners.ClickListener;

import kotlinx.coroutines.Dispatchers;

public final class HostPasswordClickListener implements DialogInterface.OnClickListener
{
    public final CreateItemDialog holder;
    /**
     * Key of the stored host whose password is replaced; passed to updateHostPassword unchanged.
     */
    public final int hostId;


    public HostPasswordClickListener(CreateItemDialog holder, int i)
    {
        this.holder = holder;
        hostId = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        EditText text = (EditText) holder.nameInput;
        String data = text.getText().toString();

        ((ClickListener) holder.listener).onResult(data);
        if (((CheckBox) holder.noPasswordCheckBox).isChecked())
        {
            DebugLog.get();
            CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
            DebugLog.get();
            StringBuilder sb = new StringBuilder();
            sb.append("updateHostPassword_b: ");
            String str = "k7943Ax2*#";
            sb.append(str);
            DebugLog.get();
            // Runs on the calling thread, and the value written is the literal above, not the text
            // the user typed.
            AppDatabase.getInstance().serverDao().updateHostPassword(hostId, str);
        }
    }
}
