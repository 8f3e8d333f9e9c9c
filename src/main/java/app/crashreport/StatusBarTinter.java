/*
 * Acts as one object with several jobs: a popup-menu handler for remote FTP file rows, a result
 * handler that schedules refreshes, a billing setup listener, a builder for the attention and
 * zip-progress dialogs, a banner-ad initializer and a status bar tinter. Its state is held in
 * untyped Object fields whose meaning depends on the constructor used, and each method casts them
 * to the type it needs. The dialog builders store the created dialog back into context.
 * showZipDialog also swaps view for the progress TextView and publishes a static task bound to
 * this instance. A method called on an instance built for another job fails with
 * ClassCastException.
 */
package app.crashreport;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StorageHelper;
import app.util.AppState2;
import app.util.AdBannerLoader;

import app.explorer.SftpTask;
import app.explorer.RefreshTask;
import app.explorer.DeferredRefresh;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;


import app.adapters.MenuItemClickListener;
import app.adapters.RemoteFileViewHolder;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;



import app.dialog.PathInputClickListener;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;





import app.listeners.UiTask;




import listeners.ClickListener;
import app.tasks3.ResultHandler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.actions.Callback;







import org.apache.commons.net.ftp.FTPFile;

import app.storage.UiThread;




public final class StatusBarTinter implements ResultHandler, MenuItemClickListener, BillingClientStateListener {
    /**
     * Replaced by every showZipDialog call with a kind-16 UiTask on that instance, so only the
     * most recently built zip dialog is reachable through it.
     */
    public static UiTask zipProgressTask;
    /**
     * Holds the Activity, a name string, a ClickListener or an initial value, depending on the
     * constructor; showZipDialog casts it to Context.
     */
    public Object data;
    /**
     * Holds a View, an Activity used as Context, the class's simple name or a
     * RemoteFileViewHolder; after showZipDialog it is the progress TextView.
     */
    public Object view;
    /**
     * Holds a Context, a BillingClient or the FTPFile a menu acts on; both dialog builders
     * overwrite it with the AlertDialog they create.
     */
    public Object context;
    /** The FTP explorer's permission change (UiTask kind 24) reads its activity and remote path here. */
    public Object activity;
    /**
     * No constructor sets this; it is assigned from outside the class.
     */
    public Object path;

    /**
     * Suits showZipDialog, which reads data as its Context.
     */
    public StatusBarTinter(Activity activity) {
        this.data = activity;
    }

    /**
     * Suits apply and initializeAds: view is the root searched for ad widgets, and context is
     * passed to MobileAds.initialize.
     */
    public StatusBarTinter(Context context, View view0) {
        this.context = context;
        this.view = view0;
    }

    public StatusBarTinter(Object initialData, Object context, Object view) {
        this.data = initialData;
        this.context = context;
        this.view = view;
    }

    public StatusBarTinter() {
    }

    /**
     * view receives the literal class name "StatusBarTinter", not a View.
     */
    public StatusBarTinter(Context context, String name) {
        this.view = StatusBarTinter.class.getSimpleName();
        this.data = name;
        this.context = context;
    }

    /**
     * An Activity is a Context, so an instance built here can back showAlertDialog, which reads
     * view as Context.
     */
    public StatusBarTinter(Activity activity, ClickListener listener) {
        this.view = activity;
        this.data = listener;
    }

    /**
     * Once billing setup finishes, the purchase history is queried; context must be a BillingClient.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult p) {
        ((BillingClient) this.context).queryPurchaseHistoryAsync("inapp", new Callback(23, this));
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Each case forwards only while the foreground activity's simple name matches
        // "RemoteExplorerActivityFTP" ignoring case; otherwise the click does nothing.
        String canonicalName = App.getInstance().currentActivity.getClass().getSimpleName();
        switch (menuItem.getItemId()) {
           case R.id.menu_item_rename:
                if (canonicalName.equalsIgnoreCase("RemoteExplorerActivityFTP")) {
                    RemoteExplorerActivityFTP.fileOps.onMenuAction("menu_item_rename", (FTPFile) this.context);
                }
                break;
            case R.id.menu_item_to_favorites:
                if (canonicalName.equalsIgnoreCase("RemoteExplorerActivityFTP")) {
                    RemoteExplorerActivityFTP.fileOps.onMenuAction("menu_item_to_favorites", (FTPFile) this.context);
                }
                break;
            case R.id.menu_item_permissions:
                if (canonicalName.equalsIgnoreCase("RemoteExplorerActivityFTP")) {
                    RemoteExplorerActivityFTP.fileOps.onMenuAction("menu_item_permissions", (FTPFile) this.context);
                }
                break;
            case R.id.menu_item_details:
                if (canonicalName.equalsIgnoreCase("RemoteExplorerActivityFTP")) {
                    RemoteExplorerActivityFTP.fileOps.onMenuAction("menu_item_details", (FTPFile) this.context);
                }
                break;
            case R.id.menu_item_delete:
                if (canonicalName.equalsIgnoreCase("RemoteExplorerActivityFTP")) {
                    RemoteExplorerActivityFTP.fileOps.onMenuAction("menu_item_delete", (FTPFile) this.context);
                }
                break;
            case R.id.menu_item_edit_file:
                if (canonicalName.equalsIgnoreCase("RemoteExplorerActivityFTP")) {
                    RemoteExplorerActivityFTP.fileOps.onMenuAction("menu_item_edit_file", (FTPFile) this.context);
                    // Only the edit action records the row position, read from view as a
                    // RemoteFileViewHolder; getAdapterPosition yields -1 (NO_POSITION) if the row
                    // is no longer bound.
                    RemoteExplorerActivityFTP.scrollTargetPosition = ((RemoteFileViewHolder) this.view).getAdapterPosition();
                }
                break;
        }

        // Returning false leaves the click unconsumed in every case, including unknown item ids.
        return false;
    }

    public final void requestRefresh() {
        // Kind 9 tells RefreshTask which action to run with this instance.
        UiThread.runInBackground(new RefreshTask(9, this));
    }

    @Override
    public final void onResult(boolean success) {
        // A failed result is ignored; only success posts the kind-7 deferred refresh.
        if (success) {
            UiThread.runInBackground(new DeferredRefresh(7, this));
        }
    }

    /**
     * A lost billing connection is not retried here.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }

    /**
     * The kind-19 UiTask is handed to a kind-13 SftpTask, which receives it as its follow-up;
     * synchronized serialises concurrent calls on this instance.
     */
    public final synchronized void scheduleFetch() {
        UiTask uiTask = new UiTask(19, this);
        UiThread.runInBackground(new SftpTask(this, 13, uiTask));
    }

    public final AlertDialog showAlertDialog(String message) {
        AlertDialog.Builder builder;
        // If anything in this block throws, for example loading the icon, the builder is rebuilt
        // without an icon, and the OK listener becomes variant 1 instead of 0.
        try {
            Drawable icon = StorageHelper.getDrawableCompat((Context) this.view, R.drawable.ic_dialog_attention);
            builder = new AlertDialog.Builder((Context) this.view);
            builder.setIcon(icon);
            builder.setTitle(((Context) this.view).getResources().getString(R.string.alert_dialog_hint_attantion));
            builder.setCancelable(false);
            builder.setPositiveButton(((Context) this.view).getResources().getString(android.R.string.ok), new PathInputClickListener(this, 0));
        } catch (Exception e) {
            builder = new AlertDialog.Builder((Context) this.view);
            builder.setTitle(((Context) this.view).getResources().getString(R.string.alert_dialog_hint_attantion));
            builder.setCancelable(false);
            builder.setPositiveButton(((Context) this.view).getResources().getString(android.R.string.ok), new PathInputClickListener(this, 1));
        }
        // Inflated with a null parent, so layout params on the layout's root are ignored.
        View dialogView = ((LayoutInflater) ((Context) this.view).getSystemService("layout_inflater")).inflate(R.layout.dialog_response, null);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.tv_dialog_response)).setText(message);
        AlertDialog dialog = builder.create();
        // The dialog is returned unshown; keeping it in context lets listeners built with this
        // instance reach it.
        this.context = dialog;
        return dialog;
    }

    public final AlertDialog showZipDialog() {
        AlertDialog.Builder builder;
        try {
            // data must be a Context here, which the (Activity) constructor provides.
            Drawable icon = StorageHelper.getDrawableCompat((Context) this.data, R.drawable.ic_zip_download_24px);
            builder = new AlertDialog.Builder((Context) this.data);
            builder.setIcon(icon);
            builder.setTitle(R.string.dialog_title_creating_zip);
            builder.setCancelable(false);
            // Both buttons share the same listener type, with no variant distinguishing OK from
            // cancel.
            builder.setPositiveButton("OK", new app.dialog.defaultClickListener());
            builder.setNegativeButton(android.R.string.cancel, new app.dialog.defaultClickListener());
        } catch (Exception e) {
            builder = new AlertDialog.Builder((Context) this.data);
            builder.setTitle(R.string.dialog_title_creating_zip);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new app.dialog.defaultClickListener());
            builder.setNegativeButton(android.R.string.cancel, new app.dialog.defaultClickListener());
        }
        View dialogView = ((LayoutInflater) ((Context) this.data).getSystemService("layout_inflater")).inflate(R.layout.dialog_zipping, null);
        builder.setView(dialogView);
        // view is overwritten, so later apply or initializeAds calls on this instance act on the
        // progress text instead of the original view.
        this.view = (TextView) dialogView.findViewById(R.id.tv_zipping_response);
        // Created after view is set, so the task sees the TextView through this instance.
        zipProgressTask = new UiTask(16, this);
        AlertDialog dialog = builder.create();
        this.context = dialog;
        return dialog;
    }

    public final void initializeAds() {
        LinearLayout branding = (LinearLayout) ((View) this.view).findViewById(R.id.adViewPlaceHolder);
        AdView adView = (AdView) ((View) this.view).findViewById(R.id.adView);
        // For pro users the ad view, branding bar and placeholder are hidden; any exception, such
        // as a missing placeholder, is swallowed and leaves the remaining views as they were.
        if (AppState2.getInstance().isPro) {
            try {
                adView.setVisibility(View.GONE);
                branding.setVisibility(View.GONE);
                View adPlaceholder = (LinearLayout) ((View) this.view).findViewById(R.id.placeholder);
                adPlaceholder.setVisibility(8);
            } catch (Exception exception) {
            }
        } else {
            adView.setVisibility(View.VISIBLE);
            branding.setVisibility(View.VISIBLE);
            // Registers one fixed test-device id before initialisation so requests from that
            // device are treated as test requests.
            List testDevices = Collections.singletonList("742564F1C7A9029E45C85EBBD89F1160");
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());

            AdBannerLoader loader = new AdBannerLoader(this, adView);
            Context appContext = (Context) this.context;
            // The banner loads only from the initialisation callback, so no request is made before
            // the SDK reports ready.
            MobileAds.initialize(appContext, status -> loader.load());
        }
    }

    /**
     * Tints the status bar of the activity that the view given to the (Context, View) constructor
     * belongs to with the app's dark primary colour. A view outside an activity is left alone.
     */
    public final void apply() {
        Context ctx = ((View) this.view).getContext();
        // Unwraps wrapper contexts until an Activity appears, for example a ContextThemeWrapper
        // around the activity gives the activity after one step; a non-wrapper stops the loop.
        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (ctx instanceof Activity) {
            ((Activity) ctx).getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDark));
        }
    }

    /**
     * Alias of apply.
     */
    public final void tint() {
        apply();
    }

    /**
     * Alias of apply.
     */
    public final void applyTint() {
        apply();
    }

    /** The attention dialog of showAlertDialog, under the names its callers use. */
    public final AlertDialog createMessage(String message) {
        return showAlertDialog(message);
    }

    /**
     * Same attention dialog as showAlertDialog.
     */
    public final AlertDialog setMessage(String message) {
        return showAlertDialog(message);
    }

    /**
     * Same attention dialog as showAlertDialog.
     */
    public final AlertDialog buildDialog(String message) {
        return showAlertDialog(message);
    }

    /** The zip progress dialog of showZipDialog; the (Activity) constructor gives it its context. */
    public final AlertDialog createProgressDialog() {
        return showZipDialog();
    }
}
