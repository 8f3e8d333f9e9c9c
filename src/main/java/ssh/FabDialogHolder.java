/*
 * Manages the editor's two page-navigation floating buttons, and builds a non-cancelable
 * "deleting" progress dialog. The Object fields change role with the constructor used. The
 * four-argument constructor stores a Handler, a DelayedTask, both buttons and the editor host, and
 * setFabsVisible relies on that setup. The Activity constructor stores the Activity in fabLeft and
 * a click listener in editor, which showDeletingDialog needs; that method then overwrites host,
 * fabRight and handler with views from the dialog. Each instance should therefore be used for only
 * one of the two roles.
 */
package ssh;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.util.StorageHelper;



import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.q41;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import checks.Checks;


import de.melrario.powerftp.R;





import java.util.List;

import navigation.EditorHost;
import navigation.PageClickListener;
import navigation.PageLongClickListener;

import shared.turboeditor.home.MainActivityEditor;



import app.explorer.DelayedTask;

import app.webview.ToolbarHelper;

public final class FabDialogHolder {

    public Object handler;
    public Object host;
    public Object fabLeft;
    public Object fabRight;
    public Object editor;

    /**
     * Sets up the dialog role: fabLeft later serves as the Context for resources and inflation,
     * and editor becomes the cancel button's listener.
     */
    public FabDialogHolder(Activity activity, View.OnClickListener listener) {
        this.fabLeft = activity;
        this.editor = listener;
    }

    /**
     * Sets up the navigation role: colours and arrow icons for both buttons, initial visibility
     * from the shared pager state, and click and long-click listeners that turn pages.
     */
    public FabDialogHolder(Context context, EditorHost editor, FloatingActionButton fabLeft, FloatingActionButton fab) {
        this.handler = new Handler();
        // The DelayedTask receives this holder and is the Runnable that setFabsVisible schedules
        // and cancels.
        this.host = new DelayedTask(2, this);
        this.fabLeft = fabLeft;
        this.fabRight = fab;
        this.editor = editor;

        // fab is the same object as fabRight, so this styles the right button.
        fab.setBackgroundColor(context.getResources().getColor(R.color.fab_light));
        ((FloatingActionButton) this.fabRight).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right));
        ((FloatingActionButton) this.fabLeft).setBackgroundColor(context.getResources().getColor(R.color.fab_light));
        ((FloatingActionButton) this.fabLeft).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_left));

        // The editor argument must actually be a MainActivityEditor, or this cast throws
        // ClassCastException.
        MainActivityEditor mainActivityEditor = (MainActivityEditor) editor;
        mainActivityEditor.getClass();
        // pages is a static field, so every holder reads the same pager state.
        ToolbarHelper pages = MainActivityEditor.pages;
        Checks.checkNotNull(pages);

        // Here the buttons are only ever made visible; when there is no next page, or the index is
        // below 1, their visibility is left as the layout set it.
        if (pages.hasNextPage()) {
            fab.setVisibility(View.VISIBLE);
        }

        ToolbarHelper currentPages = MainActivityEditor.pages;
        Checks.checkNotNull(currentPages);

        // Index 0 is the first page, so a previous page exists only from index 1 upward.
        if (currentPages.index >= 1) {
            fabLeft.setVisibility(View.VISIBLE);
        }

        ((FloatingActionButton) this.fabRight).setOnClickListener(new PageClickListener(mainActivityEditor, 0));
        ((FloatingActionButton) this.fabRight).setOnLongClickListener(new PageLongClickListener(mainActivityEditor, 0));
        ((FloatingActionButton) this.fabLeft).setOnClickListener(new PageClickListener(mainActivityEditor, 1));
        ((FloatingActionButton) this.fabLeft).setOnLongClickListener(new PageLongClickListener(mainActivityEditor, 1));
    }

    /**
     * Builds, shows and returns the dialog; the caller must dismiss it, because
     * setCancelable(false) blocks dismissal by back press or outside touch.
     */
    public final AlertDialog showDeletingDialog() {
        String message = ((Context) this.fabLeft).getResources().getString(R.string.progressdialog_deleting);
        AlertDialog.Builder builder;
        try {
            Drawable icon = StorageHelper.loadDrawable((Context) this.fabLeft, R.drawable.ic_delete_forever_24px);
            builder = new AlertDialog.Builder((Context) this.fabLeft);
            builder.setIcon(icon);
            builder.setTitle(message);
            builder.setCancelable(false);
            // Passing null text and listeners adds no standard buttons; the only button is
            // btn_cancel from the inflated layout.
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
        } catch (Exception e) {
            // build the dialog without an icon
            builder = new AlertDialog.Builder((Context) this.fabLeft);
            builder.setTitle(message);
            builder.setCancelable(false);
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
        }

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) ((Context) this.fabLeft).getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.dialog_deleting, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The progress bar, item-name text and cancel button are kept in fields after the dialog
        // is created, so the caller can update progress and the item name while deletion runs.
        this.host = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.fabRight = (TextView) view.findViewById(R.id.tv_item_name);
        this.handler = (Button) view.findViewById(R.id.btn_cancel);
        this.handler = (Button) view.findViewById(R.id.btn_cancel);
        ((Button) this.handler).setOnClickListener((View.OnClickListener) this.editor);
        dialog.show();
        return dialog;
    }

    /**
     * Recomputes both buttons' visibility from the pager each time, hiding them with GONE when
     * there is no page in that direction, unlike the constructor.
     */
    public final void setFabsVisible(boolean scheduleHide) {
        ((MainActivityEditor) (EditorHost) this.editor).getClass();
        ToolbarHelper pages = MainActivityEditor.pages;
        Checks.checkNotNull(pages);
        if (pages.hasNextPage()) {
            ((FloatingActionButton) this.fabRight).setVisibility(View.VISIBLE);
        } else {
            ((FloatingActionButton) this.fabRight).setVisibility(View.GONE);
        }

        ((MainActivityEditor) (EditorHost) this.editor).getClass();
        ToolbarHelper currentPages = MainActivityEditor.pages;
        Checks.checkNotNull(currentPages);
        if (currentPages.index >= 1) {
            ((FloatingActionButton) this.fabLeft).setVisibility(View.VISIBLE);
        } else {
            ((FloatingActionButton) this.fabLeft).setVisibility(View.GONE);
        }

        // Removing pending callbacks before posting restarts the countdown, so repeated calls
        // within 2000 ms run the DelayedTask only once, 2000 ms after the last call; passing false
        // only cancels a pending run.
        if (scheduleHide) {
            ((Handler) this.handler).removeCallbacks((Runnable) this.host);
            ((Handler) this.handler).postDelayed((Runnable) this.host, 2000L);
        } else {
            ((Handler) this.handler).removeCallbacks((Runnable) this.host);
        }
    }

    /**
     * Leaves every field null, so the fields must be assigned before either method is called.
     */
    public FabDialogHolder() {}
}
