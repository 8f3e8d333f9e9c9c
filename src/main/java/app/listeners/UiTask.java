package app.listeners;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import listeners.ClickListener;
import listeners.ItemClickListener;
import listeners.ScanListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.internal.ads.hr;
import com.google.android.gms.internal.ads.q41;

import app.ssh.connect.ConnectionCallback;
import app.ssh.connect.ConnectionManager;
import app.ssh.connect.SyncListener;

import app.util.AppState2;
import app.util.StorageHelper;
import app.util.TlsConstants;
import app.util.SftpUploadTask;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityChooseLocalFolder;
import de.melrario.powerftp.activities.ActivityImportFile;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.activities.RemoteExplorerActivitySSH;
import de.melrario.powerftp.room.AppDatabase;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;


import app.explorer.RefreshTask;
import app.explorer.RemoteLongClickListener;
import app.explorer.SftpTransferTask;


import app.storage.StorageVolumeHelper;

import tasks.TaskRunnable;

import input.InputUtils;

import app.crashreport.StatusBarTinter;


// Shared listener for several screens; kind selects which behaviour applies.
public final class UiTask implements ConnectionCallback, ClickListener, ItemClickListener, SkuDetailsResponseListener, SyncListener {
    /**
     * Selects the branch that onResult and onStateChanged take, and so which type target is cast
     * to. onResult handles 5, 6, 7, 9 and 11 and sends any other value to its SSH path branch;
     * onStateChanged handles 3, 4 and 10 and sends any other value to its transfer branch.
     */
    public int kind;
    /**
     * Cast to a different type in each branch, so a target that does not match kind fails with a
     * ClassCastException when the callback arrives.
     */
    public Object target;

    /**
     * Both values are stored as given, with no check that target matches kind.
     */
    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    /**
     * Acts only when the response code is 0 and the list is non-null. Only the entry whose
     * productId equals the string from TlsConstants.blobG starts a purchase. After the launch
     * attempt, stored purchases are cleared and, on result 7 or 0, a refresh thread starts.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> purchaseHistoryRecordList) {
        if (result.getResponseCode() == 0 && purchaseHistoryRecordList != null) {
            // The loop does not stop after a match, so every entry whose sku equals the wanted id
            // launches its own billing flow.
            for (final SkuDetails skuDetails : (List<SkuDetails>) purchaseHistoryRecordList) {
                String sku = skuDetails.getSku();
                String price = skuDetails.getPrice();
                if (InputUtils.decode(TlsConstants.blobG).equals(sku)) {
                    hr billingManager = (hr) this.target;
                    final BillingClient billingClientI = (BillingClient) billingManager.C;
                    final Activity activity = (Activity) billingManager.G;
                    BillingResult billingResult = billingClientI.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());

                    // The code is read after the launch, so the steps below run for every outcome.
                    // Stored purchases are deleted before any refresh starts. A delete failure is
                    // only printed.
                    final int code = billingResult.getResponseCode();

                    // checkNotNullExpressionValue throws a NullPointerException if getDatabase
                    // returns null, so the delete below never runs on a missing database.
                    final AppDatabase db = AppDatabase.getDatabase();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(db, "getDatabase(...)");
                    try {
                        db.purchaseDao().deleteAll();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // 7 and 0: item already owned or purchase flow started
                    if (code == 7 || code == 0) {
                        // The refresh runs on a new thread, so this callback returns without
                        // waiting for it.
                        new Thread(new RefreshTask(10, billingManager)).start();
                    }
                }
            }
        }
    }

    @Override
    public void onResult(String string) {
        // Dispatches the text result on kind; each case casts target to the type it expects.
        switch (this.kind) {
            case 5: {
                final String name = StorageHelper.ensureTrailingSlash(((ActivityChooseLocalFolder) this.target).currentPath) + string;
                ((ActivityChooseLocalFolder) this.target).selectedDirName = new File(name).getName();
                // An exception from createDirectory counts as a failure, so the storage access
                // framework fallback still gets its chance.
                boolean created;
                try {
                    created = StorageHelper.createDirectory(name);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    created = false;
                }
                if (created) {
                    ((ActivityChooseLocalFolder) this.target).listDirectory(((ActivityChooseLocalFolder) this.target).currentPath, ((ActivityChooseLocalFolder) this.target).selectedDirName);
                }
                else if (StorageVolumeHelper.findDocument(((ActivityChooseLocalFolder) this.target).baseContext, new File(((ActivityChooseLocalFolder) this.target).currentPath), true) != null) {
                    // fall back to the storage access framework
                    StorageVolumeHelper.findDocument(((ActivityChooseLocalFolder) this.target).baseContext, new File(((ActivityChooseLocalFolder) this.target).currentPath), true).createDirectory(((ActivityChooseLocalFolder) this.target).selectedDirName);
                    ((ActivityChooseLocalFolder) this.target).listDirectory(((ActivityChooseLocalFolder) this.target).currentPath, ((ActivityChooseLocalFolder) this.target).selectedDirName);
                }
                else {
                    final String message = ((ActivityChooseLocalFolder) this.target).baseContext.getResources().getString(R.string.menu_new_item_already_exist) + " " + name;
                    StorageHelper.showToast(((ActivityChooseLocalFolder) this.target).self, message);
                }
                // Runs after every outcome above. It compares the raw input, not the joined path,
                // case-insensitively with each listed name. Each match moves the selection, so the
                // last matching item stays selected.
                for (int i = 0; i < ((ActivityChooseLocalFolder) this.target).fileAdapter.items.size(); ++i) {
                    if (((File) ((ActivityChooseLocalFolder) this.target).fileAdapter.items.get(i)).getName().equalsIgnoreCase(string)) {
                        ((ActivityChooseLocalFolder) this.target).fileListView.setSelection(i);
                    }
                }
                break;
            }
            // These kinds ignore the result.
            case 6:
            case 7:
            case 9:
                break;
            case 11: {
                // Only this branch guards against null; the default branch would throw on a null
                // string.
                if (string != null) {
                    String path;
                    if (string.endsWith("/")) {
                        path = q41.m(string, 1, 0);
                    }
                    else {
                        path = string;
                    }
                    // A relative entry becomes absolute here, for example "docs" becomes "/docs",
                    // and "/docs" stays unchanged.
                    if (!path.startsWith("/")) {
                        path = "/".concat(path);
                    }
                    final RemoteExplorerActivityFTP activity = (RemoteExplorerActivityFTP) ((RemoteLongClickListener) this.target).activity;
                    // The current path is saved into lastError before it is replaced by the new
                    // one.
                    activity.lastError = activity.currentPath;
                    // The new path is written to both currentPath and pathOverride, and
                    // goHomeRequested is set, before the listing is requested.
                    activity.currentPath = path;
                    activity.goHomeRequested = true;
                    activity.pathOverride = path;
                    activity.showRemoteListing("23");
                }
                break;
            }
            default: {
                // For example "home/user" becomes "/home/user" before the trailing slash is added.
                if (!string.startsWith("/")) {
                    string = "/".concat(string);
                }
                final String ensureTrailingSlash = StorageHelper.ensureTrailingSlash(string);
                final String currentRemotePath = ((RemoteExplorerActivitySSH) ((RemoteLongClickListener) this.target).activity).currentRemotePath;
                ((RemoteExplorerActivitySSH) ((RemoteLongClickListener) this.target).activity).connectionManager.getSettings().path = ensureTrailingSlash;
                ((RemoteExplorerActivitySSH) ((RemoteLongClickListener) this.target).activity).navigateTo("");
                break;
            }
        }
    }
    @Override
    public void onStateChanged(final boolean confirmed) {
        // Runs only the branch for kind; each branch acts only when confirmed is true and
        // otherwise just breaks.
        switch (this.kind) {
            // Kinds 3 and 4 both post the same "reload" event on the default EventBus.
            case 3: {
                if (confirmed) {
                    org.greenrobot.eventbus.EventBus.getDefault().post("reload");
                    break;
                }
                break;
            }
            case 4: {
                if (confirmed) {
                    org.greenrobot.eventbus.EventBus.getDefault().post("reload");
                    break;
                }
                break;
            }
            case 10: {
                if (confirmed) {
                    try {
                        // Both the global showNote flag and the activity's isWindowsRoot must be
                        // set for the upload to be refused with an error.
                        if (AppState2.getInstance().showNote && ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).isWindowsRoot) {
                            ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).showError("Cannot upload to Windows root directory!");
                        } else {
                            // get() blocks the calling thread until the upload task finishes. Its
                            // exceptions, including interruption and cancellation, go to the empty
                            // catch below.
                            new SftpUploadTask((LocalExplorerActivity) ((TaskRunnable) this.target).activity, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).sshSession, (ArrayList) ((TaskRunnable) this.target).files, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).progressDialog, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).remoteDirectory, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).currentPath, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).overwriteExisting, false, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).resumeTransfer).execute(new Void[0]).get();
                        }
                    }
                    // upload failures are ignored here
                    catch (Exception ex) {}
                    break;
                }
                break;
            }
            // A new ConnectionManager replaces the activity's one and is published to AppState2
            // with the current remote path before the transfer thread starts, so the thread starts
            // with both values already set.
            default: {
                if (confirmed) {
                    ((SftpTransferTask) this.target).activity.connectionManager = ConnectionManager.create();
                    AppState2.getInstance().connectionManager = ((SftpTransferTask) this.target).activity.connectionManager;
                    AppState2.getInstance().remotePath = ((SftpTransferTask) this.target).activity.currentRemotePath;
                    final SftpTransferTask transferTask = (SftpTransferTask) this.target;
                    final RemoteExplorerActivitySSH ssh = transferTask.activity;
                    final ArrayList files = transferTask.files;
                    final ScanListener callback = transferTask.listener;
                    (ssh.transferThread = new Thread(new SftpTransferTask(ssh, files, callback))).start();
                }
                break;
            }
        }
    }

    @Override
    public void onItemLongClick(int position)
    {
        if (!q41.y((File) ((ActivityImportFile) this.target).adapter.files.get(position), ".."))
        {
            AppState2.getInstance().summary.equalsIgnoreCase(((File) ((ActivityImportFile) this.target).adapter.files.get(position)).getAbsolutePath());
        }
    }
    /**
     * Requires target to be a StatusBarTinter whose context is a Context. The original string, not
     * the converted copy, is what gets broadcast.
     */
    public void sendShellCallback(String content) {
        byte[] contentBytes = content.getBytes();
        Charset charset = Charset.forName("UTF-8");
        new String(new byte[]{72, 101, 108, 108, 111, 32, 87, 111, 114, 108, 100, 33}, charset);
        String converted = new String(contentBytes, charset);
        Intent intent = new Intent();
        intent.setAction("shell_callback");
        intent.putExtra("content", content);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(((Context) ((StatusBarTinter) target).context).getPackageName());
        ((Context) ((StatusBarTinter) target).context).sendBroadcast(intent);
    }

    /** Console output line by line (the SSH shell reader), sent on as a shell callback. */
    public void accept(String content) {
        // Forwards unchanged, so the same StatusBarTinter target is required.
        sendShellCallback(content);
    }

    /** The same, under the name the shell output task uses. */
    public void publish(String content) {
        sendShellCallback(content);
    }
}
