/*
 * Holds two untyped object slots and a fixed integer kind, filled in different argument orders by
 * the constructors. The Context constructor sets kind 23 and puts the context in secondary, which
 * showResponseDialog later casts to Context. That method builds an AndroidX alert dialog that
 * shows a message in a custom layout, keeps the created dialog in primary and returns it.
 */
package app.tasks2;


import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.StorageHelper;




import de.melrario.powerftp.R;



import app.dialog.NoOpClickListener;






final public class MultiTypeHolder {

    public Object primary;
    public Object secondary;
    public final int kind;
    public MultiTypeHolder(Object primary, Object secondary, int kind, int variant) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }
    public MultiTypeHolder(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiTypeHolder(int kind, Object primary){
        this.kind = kind;
        this.primary = primary;
        this.secondary = null;
    }

    public MultiTypeHolder(Context context) {
        this.kind = 23;
        this.secondary = context;
    }

    /**
     * Unlike the other constructors, this one takes secondary before primary.
     */
    public MultiTypeHolder(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * secondary must hold a Context, since every step here casts it to one.
     */
    public final androidx.appcompat.app.AlertDialog showResponseDialog(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder;
        // Sets the attention icon, title, non-cancelable mode and an OK button whose listener is a
        // NoOpClickListener.
        try {
            Drawable icon = StorageHelper.getDrawableCompat((Context)this.secondary, R.drawable.ic_dialog_attention);
            builder = new androidx.appcompat.app.AlertDialog.Builder((Context)this.secondary);
            builder.setIcon(icon);
            builder.setTitle(((Context)this.secondary).getResources().getString(R.string.alert_dialog_hint_attantion));
            builder.setCancelable(false);
            builder.setPositiveButton(((Context)this.secondary).getResources().getString(android.R.string.ok), new NoOpClickListener());
        } catch (Exception e) {
            builder = new androidx.appcompat.app.AlertDialog.Builder((Context)this.secondary);
            builder.setTitle(((Context)this.secondary).getResources().getString(R.string.alert_dialog_hint_attantion));
            builder.setCancelable(false);
            builder.setPositiveButton(((Context)this.secondary).getResources().getString(android.R.string.ok), new NoOpClickListener());
        }

        LayoutInflater inflater = (LayoutInflater) ((Context)this.secondary).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then installed as the dialog's content view.
        View dialogView = inflater.inflate(R.layout.dialog_response, null);
        builder.setView(dialogView);

        TextView textViewResponse = dialogView.findViewById(R.id.tv_dialog_response);
        textViewResponse.setText(message);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The dialog is created but not shown, so the caller must show it; it can also be reached
        // later through primary.
        this.primary = dialog;
        return dialog;
    }

}
