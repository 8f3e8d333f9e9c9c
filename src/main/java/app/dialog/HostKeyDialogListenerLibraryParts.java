// AppCompatSpinner's dialog popup (its SpinnerPopup interface under the obfuscated name p0_2), which the
// decompiler merged into HostKeyDialogListener as mode 2; library internals that nothing in the app
// creates, so they stay out of the build.
package app.dialog;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.ui.clicks.p0_2;
import androidx.appcompat.widget.AppCompatSpinner;

/**
 * In the spinner role, owner is the AppCompatSpinner, jsch the ListAdapter, hostKey the open
 * AlertDialog and host the title. All of them start out null except owner.
 */
final class HostKeyDialogListenerLibraryParts {
    /**
     * In spinner mode, jsch holds the ListAdapter set by o(), and hostKey holds the popup dialog
     * shown by k().
     */
    public HostKeyDialogListener(AppCompatSpinner spinner)
    {
        // Mode 2 is the only case onClick handles, so this constructor is what routes list picks
        // to the spinner.
        this.mode = 2;
        this.owner = spinner;
    }

    /**
     * which is the index of the row picked in the single-choice list. Modes other than 2 fall
     * through and do nothing.
     */
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (this.mode) {
            // A picked item is selected and forwarded as an item click only when an
            // OnItemClickListener is set. The popup is then closed.
            case 2:
                ((AdapterView) this.owner).setSelection(which);
                if(((AdapterView) this.owner).getOnItemClickListener() != null)
                    ((AppCompatSpinner) this.owner).performItemClick(null, which, ((ListAdapter) this.jsch).getItemId(which));
                // The popup closes after every pick, whether or not a listener exists.
                dismiss();
                return;

        }
    }

    /**
     * b and l always return 0, and c always returns null.
     */
    @Override
    public final int b() {
        return 0;
    }

    /**
     * n and f read and write host, which in spinner mode is the text handed to the builder in k().
     */
    @Override
    public final CharSequence n() {
        return host;
    }

    @Override
    public final int l() {
        return 0;
    }

    @Override
    public final void f(CharSequence hostname) {
        host = hostname;
    }

    @Override
    public final Drawable c() {
        return null;
    }

    /**
     * Background and offsets have no meaning for dialog mode, so these setters only log.
     */
    @Override
    public final void g(Drawable bg) {
        Log.e("AppCompatSpinner", "Cannot set popup background for MODE_DIALOG, ignoring");
    }

    @Override
    public final void i(int px) {
        Log.e("AppCompatSpinner", "Cannot set horizontal (original) offset for MODE_DIALOG, ignoring");
    }

    @Override
    public final void h(int px) {
        Log.e("AppCompatSpinner", "Cannot set vertical offset for MODE_DIALOG, ignoring");
    }

    @Override
    public final void j(int px) {
        Log.e("AppCompatSpinner", "Cannot set horizontal offset for MODE_DIALOG, ignoring");
    }

    /**
     * Returns without showing anything until an adapter has been set through o(). Each call builds
     * a new dialog.
     */
    @Override
    public final void k(int x, int y) {
        if(this.jsch == null) {
            return;
        }

        AppCompatSpinner ctrl = (AppCompatSpinner) this.owner;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctrl.getPopupContext());
        if(this.host != null) {
            // With host still null, the dialog has no title.
            builder.setTitle(this.host);
        }
        ListAdapter listAdapter = (ListAdapter) this.jsch;
        int selectedIndex = ctrl.getSelectedItemPosition();
        // The spinner's current position is checked in advance. Passing this as the click listener
        // sends each pick to onClick mode 2.
        builder.setSingleChoiceItems(listAdapter, selectedIndex, this);

        AlertDialog dlg = builder.create();
        // The dialog is kept in hostKey so that a() and dismiss() can reach it. x and y are
        // applied to its list view before it is shown.
        this.hostKey = dlg;

        ListView listView = dlg.getListView();
        // x goes to setTextDirection and y to setTextAlignment.
        listView.setTextDirection(x);
        listView.setTextAlignment(y);

        dlg.show();
    }

    /**
     * Returns false before k() has run and after dismiss().
     */
    @Override
    public final boolean a() {
        Object dlg = this.hostKey;
        boolean dialogShowing = false;
        // hostKey is null before the first k() and after dismiss(), so this reports false without
        // touching a dialog.
        if((AlertDialog) dlg != null) {
            dialogShowing = ((AlertDialog) dlg).isShowing();
        }

        return dialogShowing;
    }

    /**
     * The reference is cleared after closing, so a() then returns false and repeated calls do
     * nothing.
     */
    @Override
    public final void dismiss() {
        if((AlertDialog) this.hostKey != null) {
            ((AlertDialog) this.hostKey).dismiss();
            this.hostKey = null;
        }
    }

    @Override
    public final void o(ListAdapter adapter) {
        // The new adapter is used only by the next k(). A dialog that is already open keeps the
        // adapter it was built with.
        this.jsch = adapter;
    }
}
