/*
 * Builds and shows AlertDialogs for one host: a missing-permission notice, a permission-denied
 * notice, a single-line text input whose title and icon follow the mode held in type, and a
 * password prompt. Each show method reads strings and drawables through the stored context,
 * inflates a layout, and passes button clicks to listener objects that receive this instance plus
 * an integer code, so those listeners work on fields set here, such as nameInput. A constructor
 * that takes a context must have run before any show method is called. The one-line alias methods
 * at the end each route to one of the three builders: the input dialog, the missing-permission
 * dialog or the permission-denied dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.misc.DialogTextWatcher;
import app.util.AppState2;
import app.util.StorageHelper;

import listeners.ClickListener;

import androidx.appcompat.app.AlertDialog;

import de.melrario.powerftp.R;

import app.debug.DebugLog;

import app.listener.CheckedChangeListener;

/**
 * Creates and displays input, permission and password dialogs.
 */
public final class CreateItemDialog
{
    // Dialog context (Activity or Context)
    public Object context;

    // The same context, as StorageHelper's all-files-access dialog reads it
    public Object host;

    // Hint tag, set to "AlertDialogHint"
    public Object tag;

    // Callback listener for the dialog's input
    public Object listener;

    // Mode: 0=new folder, 1=new file, 2=search, 3=enter path, 4=filter
    public int type;

    // For mode 3: value pre-filled into the input field
    public Object initialValue;

    // Input field for user text entry
    public TextView nameInput;

    /**
     * Holds the CheckBox that showPasswordPrompt finds, stored under the wider TextView type; it
     * stays null until that method has run.
     */
    public TextView noPasswordCheckBox;

    // As FileListAdapter's row holder: the menu icon view and the text color of the name
    public Object value;
    public int mode;

    /**
     * Constructs the input dialog for the given mode.
     *
     * @param context  application or activity context
     * @param listener callback listener for the input
     * @param mode     0=new folder, 1=new file, 2=search, 3=enter path, 4=filter
     */
    public CreateItemDialog(Context context, ClickListener listener, int mode)
    {
        // The Context constructor fills both host and context with the same object, while the
        // Activity constructor below leaves host null.
        this.host = context;
        this.tag = "AlertDialogHint";
        this.context = context;
        this.listener = listener;
        // The mode is stored as given; showNewItemDialog handles the values 0 to 4.
        this.type = mode;
    }

    /**
     * Constructs the path input dialog (mode 3).
     *
     * @param activity   the activity instance
     * @param listener   callback listener for the input
     * @param pathValue  the initial path value to auto-fill
     */
    public CreateItemDialog(Activity activity, ClickListener listener, String pathValue)
    {
        // Always mode 3, so showNewItemDialog later builds the path dialog and fills in pathValue.
        this.tag = "AlertDialogHint";
        this.context = activity;
        this.listener = listener;
        this.type = 3;
        // This is the only place initialValue is set, so a dialog made with the Context
        // constructor in mode 3 opens with an empty field.
        this.initialValue = pathValue;
    }

    /**
     * Shows a non-cancelable notice with two buttons: the positive one only dismisses, and the
     * negative one hands listener code 5 (or 6 on the fallback path) to InputDialogClickListener.
     */
    public void showPermissionDeniedDialog()
    {
        // The missing-permission text becomes the dialog message; the proceed text labels the
        // positive button and the grant text labels the negative one.
        final String permissionTitle = ((Context) this.context).getResources().getString(R.string.activity_main_dialog_missing_permission);
        final String permissionMessage = ((Context) this.context).getResources().getString(R.string.activity_main_dialog_permission_denied_proceed);
        final String permissionAction = ((Context) this.context).getResources().getString(R.string.activity_main_dialog_permission_denied_grant);
        View dialogView;

        // Loading the icon can throw, so the catch branch builds the same dialog without an icon
        // and with listener code 6 instead of 5.
        try {
            Drawable folderIcon = StorageHelper.getDrawableCompat((Context) this.context, R.drawable.ic_dialog_info);
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.context);
            builder.setIcon(folderIcon);
            // A one-space title keeps the dialog's title area, where the icon is drawn, visible
            // even though no title text is shown.
            builder.setTitle(" ");
            builder.setMessage(permissionTitle);
            // With cancelable off, neither the back key nor an outside touch closes the dialog, so
            // the user has to pick one of the buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(permissionMessage, null);
            builder.setNegativeButton(permissionAction, new InputDialogClickListener(this, 5));
            LayoutInflater inflater = (LayoutInflater) ((Context) this.context).getSystemService("layout_inflater");
            // The shared dialog_response layout is inflated without a parent; its text view is
            // hidden right away, so it adds no visible text.
            dialogView = inflater.inflate(R.layout.dialog_response, null);

            builder.setView(dialogView);
            ((TextView) dialogView.findViewById(R.id.tv_dialog_response)).setVisibility(8);

            AlertDialog dialog = builder.create();

            dialog.show();
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.context);
            builder.setTitle(" ");
            builder.setCancelable(false);
            builder.setMessage(permissionTitle);
            builder.setPositiveButton(permissionMessage, null);
            builder.setNegativeButton(permissionAction, new InputDialogClickListener(this, 6));
            LayoutInflater inflater = (LayoutInflater) ((Context) this.context).getSystemService("layout_inflater");
            dialogView = inflater.inflate(R.layout.dialog_response, null);

            builder.setView(dialogView);
            ((TextView) dialogView.findViewById(R.id.tv_dialog_response)).setVisibility(8);

            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    /**
     * Same layout and buttons as showPermissionDeniedDialog, but with the permission-denied
     * message and listener codes 1 (icon path) and 2 (fallback).
     */
    public void showPermissionDeniedRetryDialog()
    {
        final String permissionTitle = ((Context) this.context).getResources().getString(R.string.activity_main_dialog_permission_denied);
        final String permissionMessage = ((Context) this.context).getResources().getString(R.string.activity_main_dialog_permission_denied_proceed);
        final String permissionAction = ((Context) this.context).getResources().getString(R.string.activity_main_dialog_permission_denied_grant);
        View dialogView;

        try {
            Drawable folderIcon = StorageHelper.getDrawableCompat((Context) this.context, R.drawable.ic_dialog_info);
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.context);
            builder.setIcon(folderIcon);
            builder.setTitle(" ");
            builder.setMessage(permissionTitle);
            builder.setCancelable(false);
            builder.setPositiveButton(permissionMessage, null);
            // The grant button passes code 1 here, which is not the code the missing-permission
            // dialog uses, so the listener can tell the two dialogs apart.
            builder.setNegativeButton(permissionAction, new InputDialogClickListener(this, 1));
            LayoutInflater inflater = (LayoutInflater) ((Context) this.context).getSystemService("layout_inflater");
            dialogView = inflater.inflate(R.layout.dialog_response, null);

            builder.setView(dialogView);
            ((TextView) dialogView.findViewById(R.id.tv_dialog_response)).setVisibility(8);

            AlertDialog dialog = builder.create();

            dialog.show();
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.context);
            builder.setTitle(" ");
            builder.setCancelable(false);
            builder.setMessage(permissionTitle);
            builder.setPositiveButton(permissionMessage, null);
            builder.setNegativeButton(permissionAction, new InputDialogClickListener(this, 2));
            LayoutInflater inflater = (LayoutInflater) ((Context) this.context).getSystemService("layout_inflater");
            dialogView = inflater.inflate(R.layout.dialog_response, null);

            builder.setView(dialogView);
            ((TextView) dialogView.findViewById(R.id.tv_dialog_response)).setVisibility(8);

            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    /**
     * Shows the text input dialog for the current mode, with the OK button
     * disabled until the input changes.
     */
    public void showNewItemDialog()
    {
        String dialogMessage = null;
        String okButtonText = null;
        String cancelButtonText = null;
        AlertDialog.Builder builder;

        // Each mode picks a title string, an icon and a positive-button code: 0 is the folder icon
        // with 7 or 8, 1 is the blank file icon with 9 or 10, 2 is search with 11 or 12, 3 has no
        // icon and uses 13 or 14, and 4 is filter with 15 or 0. The first number of each pair is
        // used when the try block succeeds, the second when it falls into the catch.
        if (this.type == 0) {
            try {
                dialogMessage = ((Context) this.context).getResources().getString(R.string.menu_activity_choose_local_folder_new_dir_enter_name);
                okButtonText = ((Context) this.context).getResources().getString(android.R.string.ok);
                cancelButtonText = ((Context) this.context).getResources().getString(android.R.string.cancel);
                Drawable folderIcon = StorageHelper.getDrawableCompat((Context) this.context, R.drawable.ic_folder24_blue2);
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setIcon(folderIcon);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 7));
                builder.setNegativeButton(cancelButtonText, null);
            } catch (Exception ex) {
                // The fallback rereads the strings because the exception may have come before they
                // were all assigned.
                dialogMessage = ((Context) this.context).getResources().getString(R.string.menu_activity_choose_local_folder_new_dir_enter_name);
                okButtonText = ((Context) this.context).getResources().getString(android.R.string.ok);
                cancelButtonText = ((Context) this.context).getResources().getString(android.R.string.cancel);
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 8));
                builder.setNegativeButton(cancelButtonText, null);
            }
        } else if (this.type == 1) {
            // From mode 1 on, the strings are read outside the try, so only the icon lookup and
            // the builder setup fall back.
            dialogMessage = ((Context) this.context).getResources().getString(R.string.menu_new_file);
            okButtonText = ((Context) this.context).getResources().getString(android.R.string.ok);
            cancelButtonText = ((Context) this.context).getResources().getString(android.R.string.cancel);

            try {
                Drawable fileIcon = StorageHelper.getDrawableCompat((Context) this.context, R.drawable.ic_file_blank);
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setIcon(fileIcon);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 9));
                builder.setNegativeButton(cancelButtonText, null);
            } catch (Exception ex) {
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 10));
                builder.setNegativeButton(cancelButtonText, null);
            }
        } else if (this.type == 2) {
            dialogMessage = ((Context) this.context).getResources().getString(R.string.menu_item_search);
            okButtonText = ((Context) this.context).getResources().getString(android.R.string.ok);
            cancelButtonText = ((Context) this.context).getResources().getString(android.R.string.cancel);
            try {
                Drawable fileIcon = StorageHelper.getDrawableCompat((Context) this.context, R.drawable.ic_search_24px);
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setIcon(fileIcon);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 11));
                builder.setNegativeButton(cancelButtonText, null);
            } catch (Exception ex) {
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 12));
                builder.setNegativeButton(cancelButtonText, null);
            }
        } else if (this.type == 3) {
            dialogMessage = ((Context) this.context).getResources().getString(R.string.dialog_input_path);
            okButtonText = ((Context) this.context).getResources().getString(android.R.string.ok);
            cancelButtonText = ((Context) this.context).getResources().getString(android.R.string.cancel);
            // Mode 3 loads no icon, so its try and catch branches differ only in the listener
            // code.
            try {
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 13));
                builder.setNegativeButton(cancelButtonText, null);
            } catch (Exception ex) {
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 14));
                builder.setNegativeButton(cancelButtonText, null);
            }
        } else if (this.type == 4) {
            dialogMessage = ((Context) this.context).getResources().getString(R.string.menu_item_filter);
            okButtonText = ((Context) this.context).getResources().getString(android.R.string.ok);
            cancelButtonText = ((Context) this.context).getResources().getString(android.R.string.cancel);
            try {
                Drawable fileIcon = StorageHelper.getDrawableCompat((Context) this.context, R.drawable.ic_filter24);
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setIcon(fileIcon);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 15));
                builder.setNegativeButton(cancelButtonText, null);
            } catch (Exception ex) {
                builder = new AlertDialog.Builder((Context) this.context);
                builder.setTitle(dialogMessage);
                builder.setCancelable(true);
                builder.setPositiveButton(okButtonText, new InputDialogClickListener(this, 0));
                builder.setNegativeButton(cancelButtonText, null);
            }
        } else {
            builder = null;
        }

        // Every mode shares the same input layout, so the listener reads the text from the same
        // view id whatever the mode.
        LayoutInflater inflater = (LayoutInflater) ((Context) this.context).getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.new_local_folder_alert_dialog, null);
        builder.setView(dialogView);

        // nameInput is replaced on each call and points at the most recently shown dialog's field.
        this.nameInput = ((EditText) dialogView.findViewById(R.id.et_new_folder_name));

        // The dialog is created before the watcher, which needs the AlertDialog itself to be able
        // to reach its buttons.
        AlertDialog dialog = builder.create();
        // The watcher is bound to this instance and the new AlertDialog, and is kept in AppState's
        // provider field.
        DialogTextWatcher textWatcher = new DialogTextWatcher(this, dialog, 25);
        AppState2.getInstance().provider = textWatcher;
        ((EditText) this.nameInput).addTextChangedListener(StorageHelper.taskHelper);
        // show() comes before the two steps below because the dialog's buttons exist only once it
        // has been shown.
        dialog.show();

        // The path is filled in only for mode 3 with a non-null initialValue; in every other case
        // the field starts empty.
        if (this.type == 3) {
            String pathValue = (String) this.initialValue;
            if (pathValue != null) {
                ((EditText) this.nameInput).setText(pathValue);
            }
        }

        // Disabling comes last, after the pre-fill, so a dialog opened with a path already filled
        // in also starts with OK disabled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Shows the password prompt dialog.
     * Includes a "no password" checkbox with its own change listener.
     *
     * @param connectionId value handed to the OK button's listener
     */
    public void showPasswordPrompt(int connectionId)
    {
        // Builds the password dialog without an icon fallback; an exception while loading strings
        // or the layout propagates to the caller.
        String promptMsg = null;
        String okText = null;
        String cancelText = null;

        DebugLog.log();
        promptMsg = ((Context) this.context).getResources().getString(R.string.activity_main_dialog_pw_prompt);
        okText = ((Context) this.context).getResources().getString(android.R.string.ok);
        cancelText = ((Context) this.context).getResources().getString(android.R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.context);

        builder.setTitle(promptMsg);
        builder.setCancelable(true);
        // The OK listener gets this instance and connectionId; nameInput and noPasswordCheckBox
        // are assigned below, before show(), so they are set by the time a click can arrive.
        builder.setPositiveButton(okText, new HostPasswordClickListener(this, connectionId));
        builder.setNegativeButton(cancelText, null);

        LayoutInflater inflater = (LayoutInflater) ((Context) this.context).getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.dialog_password_prompt, null);

        builder.setView(dialogView);

        // The checkbox is looked up in the inflated view, not in the dialog, because the dialog
        // has not been created yet at this point.
        CheckBox noPasswordCheckbox = (CheckBox) dialogView.findViewById(R.id.checkbox_no_password);

        this.noPasswordCheckBox = noPasswordCheckbox;
        // The password field replaces nameInput, so a later input dialog on the same instance
        // overwrites it again.
        this.nameInput = ((EditText) dialogView.findViewById(R.id.et_password));

        // The checkbox listener also gets this instance, so it can reach nameInput when the box is
        // toggled.
        CheckedChangeListener noPwListener = new CheckedChangeListener(5, this);

        noPasswordCheckbox.setOnCheckedChangeListener(noPwListener);

        AlertDialog dialog = builder.create();

        // The positive button stays enabled here, unlike in showNewItemDialog, so an empty
        // password can be confirmed.
        dialog.show();
    }

    /** The input dialog of the current mode, under the names its callers use. */
    public void show()
    {
        showNewItemDialog();
    }

    /**
     * Despite the name, this shows whatever mode type holds, for example the search dialog when
     * type is 2.
     */
    public void showNewFolderDialog()
    {
        showNewItemDialog();
    }

    /** The missing-permission dialog, under the names its callers use. */
    public void showPermissionDialog()
    {
        showPermissionDeniedDialog();
    }

    /**
     * Shows the same missing-permission dialog as showPermissionDialog.
     */
    public void showManageStorageDialog()
    {
        showPermissionDeniedDialog();
    }

    /**
     * Another alias for the missing-permission dialog.
     */
    public void showNotice()
    {
        showPermissionDeniedDialog();
    }

    /** The permission-denied dialog, under the name its callers use. */
    public void showPermissionDenied()
    {
        showPermissionDeniedRetryDialog();
    }

    /** The input dialog, under the name the SFTP explorer's local window uses. */
    public void open()
    {
        showNewItemDialog();
    }

    /** The missing-permission dialog, under the name the SFTP explorer uses. */
    public void showPermissionRequest()
    {
        showPermissionDeniedDialog();
    }

    /**
     * Leaves context null and type 0; context has to be set before any show method is called,
     * because each one starts by casting context and reading resources from it.
     */
    public CreateItemDialog()
    {
    }

}
