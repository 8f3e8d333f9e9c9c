/*
 * Reports a dialog result to the ClickListener of a CreateItemDialog, choosing the string by the
 * mode fixed at construction. Modes 1 to 6 send an empty string. Every other value, including 0, 7
 * to 14, negatives and anything above 14, sends the current text of the holder's nameInput. The
 * dialog and which arguments are never read, so the outcome is the same whichever button the
 * listener is attached to.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import listeners.ClickListener;

public final class InputDialogClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    /**
     * Source of both the EditText read on click and the listener that gets the result; the fields
     * are cast at click time, so they must hold an EditText and a ClickListener by then.
     */
    public final CreateItemDialog holder;


    public InputDialogClickListener(CreateItemDialog holder, int mode)
    {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        // Example: mode 3 sends "", and mode 9 sends whatever nameInput holds at the moment of the
        // click, not what it held when the listener was made.
        switch (mode)
        {
            case 0:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            // Modes 1 to 6 never touch the input field, so with these modes an empty field and a
            // filled one give the same result.
            case 1:
            {
                ((ClickListener) holder.listener).onResult("");
            }
            break;

            case 2:
            {
                ((ClickListener) holder.listener).onResult("");
            }
            break;

            case 3:
            {
                ((ClickListener) holder.listener).onResult("");
            }
            break;

            case 4:
            {
                ((ClickListener) holder.listener).onResult("");
            }
            break;

            case 5:
            {
                ((ClickListener) holder.listener).onResult("");
            }
            break;

            case 6:
            {
                ((ClickListener) holder.listener).onResult("");
            }
            break;

            case 7:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            case 8:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            case 9:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            case 10:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            case 11:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            case 12:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            case 13:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            case 14:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;

            // Catches modes outside 0 to 14, such as -1 or 20, and treats them like mode 0.
            default:
            {
                ((ClickListener) holder.listener).onResult(((EditText) holder.nameInput).getText().toString());
            }
            break;
        }
    }
}
