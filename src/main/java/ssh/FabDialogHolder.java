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

import auth.AccountSettings;

import collections.ScopeSet;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.q41;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import checks.Checks;

import crash.ExceptionInfo;
import crash.ExceptionReport;
import crash.FrameReport;

import de.melrario.powerftp.R;


import dispatch.DispatchTask;

import executors.TaskExecutor;

import fragmentops.EffectInfo;
import fragmentops.EffectOperation;

import java.util.List;

import navigation.EditorHost;
import navigation.PageClickListener;
import navigation.PageLongClickListener;

import shared.turboeditor.home.MainActivityEditor;

import signals.CancelListener;

import signin.SignInConfig;

import app.explorer.DelayedTask;

import app.webview.ToolbarHelper;

public final class FabDialogHolder implements CancelListener, Observer {

    public Object handler;
    public Object host;
    public Object fabLeft;
    public Object fabRight;
    public Object editor;

    public FabDialogHolder(int variant) {
        if (variant != 5) {
            return;
        }
        this.editor = SignInConfig.DEFAULT;
    }

    public FabDialogHolder(Activity activity, View.OnClickListener listener) {
        this.fabLeft = activity;
        this.editor = listener;
    }

    public FabDialogHolder(Context context, EditorHost editor, FloatingActionButton fabLeft, FloatingActionButton fab) {
        this.handler = new Handler();
        this.host = new DelayedTask(2, this);
        this.fabLeft = fabLeft;
        this.fabRight = fab;
        this.editor = editor;

        fab.setBackgroundColor(context.getResources().getColor(R.color.fab_light));
        ((FloatingActionButton) this.fabRight).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right));
        ((FloatingActionButton) this.fabLeft).setBackgroundColor(context.getResources().getColor(R.color.fab_light));
        ((FloatingActionButton) this.fabLeft).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_left));

        MainActivityEditor mainActivityEditor = (MainActivityEditor) editor;
        mainActivityEditor.getClass();
        ToolbarHelper pages = MainActivityEditor.pages;
        Checks.checkNotNull(pages);

        if (pages.hasNextPage()) {
            fab.setVisibility(View.VISIBLE);
        }

        ToolbarHelper currentPages = MainActivityEditor.pages;
        Checks.checkNotNull(currentPages);

        if (currentPages.index >= 1) {
            fabLeft.setVisibility(View.VISIBLE);
        }

        ((FloatingActionButton) this.fabRight).setOnClickListener(new PageClickListener(mainActivityEditor, 0));
        ((FloatingActionButton) this.fabRight).setOnLongClickListener(new PageLongClickListener(mainActivityEditor, 0));
        ((FloatingActionButton) this.fabLeft).setOnClickListener(new PageClickListener(mainActivityEditor, 1));
        ((FloatingActionButton) this.fabLeft).setOnLongClickListener(new PageLongClickListener(mainActivityEditor, 1));
    }

    public final AccountSettings createCredentials() {
        return new AccountSettings((Account) this.handler, (ScopeSet) this.host, (String) this.fabLeft, (String) this.fabRight, (SignInConfig) this.editor);
    }

    public final ExceptionReport buildStackTrace() {
        String missing = (String) this.handler == null ? " type" : "";
        String withFrames = missing;
        if ((List) this.fabLeft == null) {
            withFrames = missing.concat(" frames");
        }

        missing = withFrames;
        if ((Integer) this.editor == null) {
            missing = q41.n(withFrames, " overflowCount");
        }

        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        } else {
            return new ExceptionReport((String) this.handler, (String) this.host, (List) this.fabLeft, (ExceptionInfo) this.fabRight, (Integer) this.editor);
        }
    }

    public final FrameReport buildFrame() {
        String missing = (Long) this.handler == null ? " pc" : "";
        String updated = missing;
        if ((String) this.host == null) {
            updated = missing.concat(" symbol");
        }

        missing = updated;
        if ((Long) this.fabRight == null) {
            missing = q41.n(updated, " offset");
        }

        updated = missing;
        if ((Integer) this.editor == null) {
            updated = q41.n(missing, " importance");
        }

        if (!updated.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(updated));
        } else {
            return new FrameReport((Long) this.handler, (String) this.host, (String) this.fabLeft, (Long) this.fabRight, (Integer) this.editor);
        }
    }

    public final AlertDialog showDeletingDialog() {
        String message = ((Context) this.fabLeft).getResources().getString(R.string.progressdialog_deleting);
        AlertDialog.Builder builder;
        try {
            Drawable icon = StorageHelper.loadDrawable((Context) this.fabLeft, R.drawable.ic_delete_forever_24px);
            builder = new AlertDialog.Builder((Context) this.fabLeft);
            builder.setIcon(icon);
            builder.setTitle(message);
            builder.setCancelable(false);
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

        LayoutInflater inflater = (LayoutInflater) ((Context) this.fabLeft).getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.dialog_deleting, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        this.host = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.fabRight = (TextView) view.findViewById(R.id.tv_item_name);
        this.handler = (Button) view.findViewById(R.id.btn_cancel);
        this.handler = (Button) view.findViewById(R.id.btn_cancel);
        ((Button) this.handler).setOnClickListener((View.OnClickListener) this.editor);
        dialog.show();
        return dialog;
    }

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

        if (scheduleHide) {
            ((Handler) this.handler).removeCallbacks((Runnable) this.host);
            ((Handler) this.handler).postDelayed((Runnable) this.host, 2000L);
        } else {
            ((Handler) this.handler).removeCallbacks((Runnable) this.host);
        }
    }

    @Override
    public final void onCancel() {
        ((View) this.handler).clearAnimation();
        ((ViewGroup) this.host).endViewTransition((View) this.handler);
        ((EffectInfo) this.fabLeft).complete();
        if (Log.isLoggable("FragmentManager", 2)) {
            EffectOperation operation = (EffectOperation) this.fabRight;
            Log.v("FragmentManager", "Animation from operation " + operation + " has been cancelled.");
        }

    }

    @Override
    public final void onChanged(Object value) {
        ((TaskExecutor) this.host).execute(new DispatchTask(this, 13, value));
    }

    public FabDialogHolder() {}
}
