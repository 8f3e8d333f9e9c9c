/*
 * Bundles several unrelated callbacks behind one object whose meaning depends on how the
 * constructor filled target, delegate and kind: connection status updates for a TextView, the
 * result of a purchase check for a share activity, the about-pro dialog for an activity, and a
 * confirmation result that either schedules a delayed task or starts an FTP listing coroutine.
 * Each callback casts the two untyped fields to the types it needs, so the object must be built
 * with payloads matching the callback that will fire, or a ClassCastException follows. Status
 * updates go to the main thread, while the listing job runs on the IO dispatcher and its handle is
 * kept in a static field.
 */
package app.tasks2;




import ads.AdsController;



import app.tasks3.ResultHandler;

import checks.Checks;



import androidx.appcompat.content.res.AppCompatResources;


import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.crashreport.StatusBarTinter;






import app.explorer.DelayedTask;
import app.explorer.FileInfoDialogs;
import app.explorer.FtpListCoroutine;
import app.explorer.RemoteFileInfoHelper;
import app.explorer.StatusTextUpdater;

import org.apache.commons.net.ftp.FTPClient;



import app.explorer.ButtonClickListener;
import receiver.StatusViewTask;





import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Dispatchers;

import app.ssh.connect.SessionListener;

import app.storage.UiThread;








import app.util.AppState2;
import app.util.StorageHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityShare;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.protection.FailedActivity;

import java.util.ArrayList;


public final class UpgradeDialog
        implements ResultHandler, AdsController, SessionListener {

    /**
     * Selects the branch in onResult: 21 schedules a delayed task, and any other value, including
     * the 23 set by the Activity constructor, takes the FTP listing path.
     */
    public final int kind;
    /**
     * Untyped payload: a TextView for the connection callbacks, an Activity for the dialog and the
     * purchase-failure path, and the list of selected files in onResult.
     */
    public Object target;
    public Object delegate;


    public UpgradeDialog(Object target, int kind, Object delegate) {
        this.kind = kind;
        this.target = target;
        this.delegate = delegate;
    }

    /**
     * Differs from the constructor above only in parameter order, so callers can pass either
     * (target, kind, delegate) or (delegate, target, kind).
     */
    public UpgradeDialog(Object delegate, Object target, int kind) {
        this.kind = kind;
        this.delegate = delegate;
        this.target = target;
    }

    /**
     * Used for the about-pro dialog; delegate stays null until showAboutProDialog stores the
     * created dialog in it.
     */
    public UpgradeDialog(Activity owner) {
        kind = 23;
        target = owner;
    }


    @Override
    public final void onConnecting() {
        TextView status = (TextView) target;
        // Views may only be touched on the main thread, so the update is posted there rather than
        // applied directly.
        UiThread.runOnMainThread(new StatusViewTask(this, 22, status));
    }

    @Override
    public final void onConnected() {
        TextView status = (TextView) target;
        UiThread.runOnMainThread(new StatusTextUpdater(status, 4));
        // Dismissing fails if delegate is not a MainActivity or has no progress dialog; the
        // exception is printed and the method returns normally.
        try {
            ((MainActivity) delegate).progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onInAppPurchaseChecked(Boolean success, String message) {
        Exception error;
        // A message equal to this constant takes priority over the success flag, putting the share
        // activity into the non-pro state, marking it as connecting and reinitializing ads.
        if (message.equalsIgnoreCase("AEEFAA3EFE214A")) {
            ActivityShare share = (ActivityShare) delegate;
            share.connecting = true;
            share.toolbar.setTitle(R.string.app_name);
            AppState2.getInstance().setPro(false);
            // Exceptions from ad setup are caught, so the title and pro flag set above stay in
            // place.
            try {
                View decorView = ((ActivityShare) delegate).getWindow().getDecorView();
                new StatusBarTinter(((ActivityShare) delegate).appContext, decorView).initializeAds();
            } catch (Exception e) {
                error = e;
            }
        } else if (!success) {
            // A failed check opens FailedActivity with the message as the notice extra and then
            // finishes target.
            Intent intent = new Intent(((ActivityShare) delegate).appContext, FailedActivity.class);
            intent.putExtra("notice", message);
            ((Activity) target).startActivity(intent);
            ((Activity) target).finish();
        } else if (success && !((ActivityShare) delegate).hostKeyAccepted) {
            Object shared = delegate;
            if (!((ActivityShare) shared).connecting) {
                try {
                    ((ActivityShare) shared).hostKeyAccepted = Boolean.TRUE;
                    AppState2.getInstance().setPro(true);
                    View decorView = ((ActivityShare) delegate).getWindow().getDecorView();
                    new StatusBarTinter(((ActivityShare) delegate).appContext, decorView).initializeAds();
                    ((ActivityShare) delegate).toolbar.setTitle(R.string.app_name_pro);
                } catch (Exception e) {
                    error = e;
                }
            }
        }
    }

    @Override
    public final void onError() {
        TextView status = (TextView) target;
        // Follows the same path as onConnected with a different code for StatusTextUpdater, but
        // dismisses no progress dialog.
        UiThread.runOnMainThread(new StatusTextUpdater(status, 5));
    }

    public final void showAboutProDialog() {
        StorageHelper.logAnalyticsEvent(((Activity) target), "activity_started", "activity_name", "dialog_aboutpro");
        AlertDialog.Builder dialogBuilder;
        // If loading the icon or configuring the builder throws, a fresh builder with the same
        // settings but no icon is used instead.
        try {
            Drawable icon = StorageHelper.getDrawableCompat(((Activity) target).getApplicationContext(), R.drawable.ic_dialog_info);
            dialogBuilder = new AlertDialog.Builder((Activity) target);
            dialogBuilder.setIcon(icon);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(null, null);
        } catch (Exception e) {
            dialogBuilder = new AlertDialog.Builder((Activity) target);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(null, null);
        }
        View aboutProView = ((LayoutInflater) ((Activity) target).getSystemService("layout_inflater")).inflate(R.layout.dialog_about_pro, null);
        dialogBuilder.setView(aboutProView);
        Button buyButton = (Button) aboutProView.findViewById(R.id.btn_buy_dialog_about_pro);
        // A tap on the buy button calls back into this object through ButtonClickListener with
        // code 23.
        buyButton.setOnClickListener(new ButtonClickListener(23, this));

        // Apply item arrows to TextViews
        int arrowResId = R.drawable.ic_arrow_right_24;
        Drawable arrow;
        // AppCompatResources is tried first, and any exception falls back to StorageHelper for the
        // same resource.
        try {
            arrow = AppCompatResources.getDrawable(((Activity) target), arrowResId);
        } catch (Exception e) {
            arrow = StorageHelper.getDrawableCompat(((Activity) target).getApplicationContext(), arrowResId);
        }
        TextView tv1 = (TextView) aboutProView.findViewById(R.id.dialog_about_pro_tv1);
        tv1.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        tv1.setCompoundDrawablePadding(5);
        // The tv2 row is made visible with an arrow only for non-pro users; otherwise it keeps the
        // visibility set by the layout.
        if (!AppState2.getInstance().isPro) {
            TextView tv2 = (TextView) aboutProView.findViewById(R.id.dialog_about_pro_tv2);
            tv2.setVisibility(View.VISIBLE);
            tv2.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
            tv2.setCompoundDrawablePadding(5);
        }
        TextView tv3 = (TextView) aboutProView.findViewById(R.id.dialog_about_pro_tv3);
        tv3.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        tv3.setCompoundDrawablePadding(5);
        TextView tv4 = (TextView) aboutProView.findViewById(R.id.dialog_about_pro_tv4);
        tv4.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        tv4.setCompoundDrawablePadding(5);

        // The created dialog replaces whatever delegate held before, so later code sees the dialog
        // there.
        delegate = dialogBuilder.create();
        ((Dialog) delegate).show();
    }

    @Override
    public final void onResult(boolean confirmed) {
        switch (kind) {
            case 21:
                if (confirmed) {
                    // Runs DelayedTask with code 26 off the main thread; a false result does
                    // nothing.
                    UiThread.runInBackground(new DelayedTask(26, this));
                }
                break;
            default:
                if (confirmed) {
                    RemoteExplorerActivityFTP activity = (RemoteExplorerActivityFTP) delegate;
                    // Throws a NullPointerException here when delegate is null, before any FTP
                    // work starts.
                    activity.getClass();
                    // The keep-alive timer is cancelled before the listing runs on the same
                    // FTPClient, and any exception from cancelling is swallowed so the listing
                    // still starts.
                    try {
                        activity.keepAliveTimer.cancel();
                    } catch (Exception e) {
                    }
                    RemoteExplorerActivityFTP ftpActivity = (RemoteExplorerActivityFTP) delegate;
                    FTPClient ftpClient = ftpActivity.ftpClient;
                    String currentDir = ftpActivity.currentPath;
                    ArrayList selected = (ArrayList) target;
                    RemoteFileInfoHelper fileInfoHelper = FileInfoDialogs.scanState;
                    // Null arguments fail here on the calling thread rather than later inside the
                    // coroutine.
                    Checks.checkParameter(ftpClient, "ftpClient");
                    Checks.checkParameter(currentDir, "currentWorkingDirectory");
                    Checks.checkParameter(selected, "selectedFiles");
                    // The job is launched in GlobalScope, so its lifetime is not tied to the
                    // activity; its handle is stored in FileInfoDialogs.scanJob where other code
                    // can reach it.
                    FileInfoDialogs.scanJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                            new FtpListCoroutine(ftpActivity, ftpClient, currentDir, selected, null));
                }
                break;
        }
    }

    /** The about-pro dialog under the name its callers use. */
    public final void show() {
        showAboutProDialog();
    }
}
