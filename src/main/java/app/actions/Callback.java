/*
 * Dispatches many unrelated listener callbacks through one class: the integer kind chosen at
 * construction picks a branch inside switch-based methods, and target holds the object each
 * callback acts on, cast to whatever type that callback expects. It covers confirming and running
 * an SFTP upload, handling billing setup and purchase history, creating folders or setting a
 * search filter from an entered name, forwarding progress text to the UI thread, and updating the
 * sync notification when background work finishes. showInfoDialog builds and shows a dialog and
 * then replaces target with it, so one instance should not serve both that method and a
 * target-based callback.
 */
package app.actions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.util.AppState;
import app.util.AppState2;
import app.util.StorageHelper;
import app.util.TlsConstants;
import app.util.SftpUploadTask;

import app.explorer.CountdownActionTimer;
import app.explorer.DelayedTask;
import app.explorer.FtpBrowserListener;
import app.explorer.MainConsentCallbacks;
import app.explorer.MultiActionRunnable;
import app.explorer.RemoteExplorerHolder;
import app.explorer.SearchTask;
import app.explorer.SftpSearchTask;
import app.explorer.SftpTask;

import tasks.UiTask;
import tasks.TaskRunnable;
import app.tasks2.DirectoryLoadTask;
import app.tasks2.MultiTypeHolder;
import app.tasks3.ResultHandler;
import app.support.DialogOkListener;
import app.support.SupportHelper;
import app.storage.UiThread;
import app.crashreport.StatusBarTinter;
import org.greenrobot.eventbus.EventBus;
import androidx.work.WorkInfo;
import app.ftp.RemoteListTask;
import app.host.AuthSettingsStore;
import app.dialog.NegativeListener;
import app.dialog.PositiveListener;
import app.ui.clicks.FavoritesItemClickListener;
import app.ssh.connect.ConnectionCallback;
import app.ssh.connect.SessionListener;
import billing.PurchaseRunnable;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.internal.ads.ax;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.internal.ads.hr;
import com.google.android.gms.internal.ads.q41;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityChooseLocalFolderSync;
import de.melrario.powerftp.activities.ActivityFavorites;
import de.melrario.powerftp.activities.ActivityImportFile;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;
import de.melrario.powerftp.services.SyncService;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import strings.PathJoiner;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetailsParams;


import app.debug.DebugLog;
import reporting.Reporter;
import store.PurchaseStore;
import listeners.ClickListener;
import listeners.ItemSelectionListener;
import listeners.ScanListener;
import app.selection.SelectRangeRunnable;
import input.InputUtils;

public final class Callback implements ResultHandler, ConnectionCallback, SessionListener, ClickListener, ItemSelectionListener, ScanListener, BillingClientStateListener, PurchaseStore, PurchaseHistoryResponseListener, Observer {
   /**
    * Selects the branch in onStateChanged, onResult(String) and onProgress; methods without a
    * switch ignore it.
    */
   public int kind;
   /**
    * Untyped on purpose: each method casts it to its own expected type, so a Callback must be
    * built with a target that matches the method that will actually be invoked, or a
    * ClassCastException follows.
    */
   public Object target;

   public Callback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Leaves target null, so it only suits kinds whose branch never reads target, such as 7, 11 or
    * 14 in onResult(String) or its default branch.
    */
   public Callback(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onBillingServiceDisconnected() {
   }

   @Override
   public final void onConnected() {
   }

   @Override
   public final void onStateChanged(boolean confirmed) {
      // Kind 5 ignores the answer; every other kind uploads when confirmed is true and does
      // nothing when it is false.
      switch(this.kind) {
      case 5:
         break;
      default:
         if (confirmed) {
            // The target is a TaskRunnable whose target is the explorer activity and whose
            // argument is the file list; get() blocks this thread until the upload finishes, and
            // any failure, including interruption, is only printed.
            try {
               // With the note flag set and the activity sitting at the Windows root, the upload
               // is refused with an error and never started.
               if (AppState2.getInstance().showNote && ((LocalExplorerActivity)((TaskRunnable)this.target).target).isWindowsRoot) {
                  ((LocalExplorerActivity)((TaskRunnable)this.target).target).showError("Cannot upload to Windows root directory!");
                  return;
               }

               (new SftpUploadTask((LocalExplorerActivity)((TaskRunnable)this.target).target, ((LocalExplorerActivity)((TaskRunnable)this.target).target).sshSession, (ArrayList)((TaskRunnable)this.target).argument, ((LocalExplorerActivity)((TaskRunnable)this.target).target).progressDialog, ((LocalExplorerActivity)((TaskRunnable)this.target).target).remoteDirectory, ((LocalExplorerActivity)((TaskRunnable)this.target).target).currentPath, ((LocalExplorerActivity)((TaskRunnable)this.target).target).overwriteExisting, false, ((LocalExplorerActivity)((TaskRunnable)this.target).target).resumeTransfer)).execute(new Void[0]).get();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }

   @Override
   public final void onPurchaseHistoryResponse(BillingResult result, List records) {
      // Proceeds only on response code 0 with a non-null list; an empty list switches the consent
      // activity to its no-ads state and the loop below then does nothing.
      if (result.getResponseCode() == 0 && records != null) {
         if (records.size() == 0) {
            MainConsentCallbacks consent = (MainConsentCallbacks)((ax)((StatusBarTinter)this.target).data).H;
            consent.activity.noAds();
         }

         // For every SKU of every record, another "subs" history query is issued whose answer
         // comes back through DialogOkListener with kind 24.
         for(PurchaseHistoryRecord record : (List<PurchaseHistoryRecord>)records) {
            ArrayList skus = record.getSkus();

            for(int i = 0; i < skus.size(); ++i) {
               String sku = (String)skus.get(i);
               record.getPurchaseToken();
               record.getPurchaseTime();
               ((BillingClient)((StatusBarTinter)this.target).context).queryPurchaseHistoryAsync("subs", new DialogOkListener(24, this));
               String purchaseTime = String.valueOf(record.getPurchaseTime());
               String token = record.getPurchaseToken();
               ax data = (ax)((StatusBarTinter)this.target).data;
               // The latest token, signature and purchase time, the time as a decimal string, are
               // stored on the shared data object for later use.
               data.I = token;
               String signature = record.getSignature();
               data.J = signature;
               data.K = purchaseTime;
               // An empty L marks the first purchase seen: the token is recorded in L, a
               // background MultiActionRunnable gets the token and the key from D, and the
               // purchase is saved through the PurchaseStore held in B with an empty note.
               if (TextUtils.isEmpty((String)data.L)) {
                  data = (ax)((StatusBarTinter)this.target).data;
                  data.L = token;
                  SupportHelper helper = new SupportHelper();
                  String accountKey = (String)data.D;

                  try {
                     // Looper.prepare throws when this thread already has a Looper; the exception
                     // is printed and swallowed so the purchase is still processed.
                     Looper.prepare();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  UiThread.runInBackground(new MultiActionRunnable(helper, token, accountKey));
                  data = (ax)((StatusBarTinter)this.target).data;
                  ((PurchaseStore)data.B).savePurchase(signature, (String)data.L, purchaseTime, "");
               }

               // Runs only once both the stored token and this record's token are non-empty.
               if (!TextUtils.isEmpty((String)((ax)((StatusBarTinter)this.target).data).L) && !TextUtils.isEmpty(token)) {
                  // A match with this fixed value clears the pro flag and posts a string event on
                  // the default EventBus instead of starting a PurchaseRunnable.
                  if (((String)((ax)((StatusBarTinter)this.target).data).L).equals("AEEFAA3E4AEFE214A")) {
                     AppState2.getInstance().setPro(false);
                     EventBus.getDefault().post("AEFD4A3EFE214A");
                  } else {
                     try {
                        Looper.prepare();
                        // Flag 0 is used when Looper.prepare succeeds; if this thread already has
                        // a Looper, for example from the earlier prepare call in this method or a
                        // previous loop pass, the catch passes flag 1 instead.
                        UiThread.runInBackground(new PurchaseRunnable(this, token, 0));
                     } catch (Exception e) {
                        UiThread.runInBackground(new PurchaseRunnable(this, token, 1));
                     }
                  }
               }
            }
         }
      }

   }

   @Override
   public final void onResult(String name) {
      // Shared by the selection loops of cases 8 and 16.
      int index = 0;
      switch(this.kind) {
      case 7:
         return;
      // Joins the entered name to the current folder, e.g. "/sdcard/Sync" and "New" give
      // "/sdcard/Sync/New"; external storage goes through createFile with the directory flag set,
      // other paths through createDirectory.
      case 8: {
         String path = StorageHelper.ensureTrailingSlash(((ActivityChooseLocalFolderSync)this.target).currentPath) + name;
         ((ActivityChooseLocalFolderSync)this.target).selectedDirName = (new File(path)).getName();
         File file = new File(path);
         boolean created;
         if (StorageHelper.isExternalFile(((ActivityChooseLocalFolderSync)this.target).baseContext, file)) {
            created = StorageHelper.createFile(((ActivityChooseLocalFolderSync)this.target).baseContext, new File(path), true);
         } else {
            created = StorageHelper.createDirectory(path);
         }

         // On success the listing is reloaded with the new name passed along; on failure, for
         // example when the entry exists, a toast shows the message followed by the full path.
         if (created) {
            ActivityChooseLocalFolderSync activity = (ActivityChooseLocalFolderSync)this.target;
            activity.listDirectory(activity.currentPath, activity.selectedDirName);
         } else {
            String message = ((ActivityChooseLocalFolderSync)this.target).baseContext.getResources().getString(R.string.menu_new_item_already_exist) + " " + path;
            StorageHelper.showToast(((ActivityChooseLocalFolderSync)this.target).self, message);
         }

         // Runs even when creation failed, so an existing entry with that name is still
         // highlighted; names compare case-insensitively and the last match wins.
         while(index < ((ActivityChooseLocalFolderSync)this.target).fileAdapter.files.size()) {
            if (((File)((ActivityChooseLocalFolderSync)this.target).fileAdapter.files.get(index)).getName().equalsIgnoreCase(name)) {
               ((ActivityChooseLocalFolderSync)this.target).fileListView.setSelection(index);
            }

            ++index;
         }
         break;
      }
      // Stores the entered text as the favorites search filter, hides the keyboard and closes the
      // activity; a null filter is normalized to "" before finishing.
      case 9:
         ((ActivityFavorites)((FavoritesItemClickListener)this.target).target).searchFilter = name;
         InputUtils.hideKeyboard((ActivityFavorites)((FavoritesItemClickListener)this.target).target);
         if (TextUtils.isEmpty(((ActivityFavorites)((FavoritesItemClickListener)this.target).target).searchFilter)) {
            ((ActivityFavorites)((FavoritesItemClickListener)this.target).target).searchFilter = "";
         }

         ((ActivityFavorites)((FavoritesItemClickListener)this.target).target).finish();
         break;
      case 11:
         break;
      case 14:
         break;
      // Creates the folder under the remote explorer's current directory, trying createDirectory
      // first and falling back to createFile only when that directory is on external storage.
      case 16: {
         String path = StorageHelper.ensureTrailingSlash(RemoteExplorerHolder.currentDir) + name;
         if (StorageHelper.createDirectory(path)) {
            // Remembering the new name lets the explorer recognize it after the refresh.
            RemoteExplorerActivityFTP.lastCreatedFolder = name;
            ((FtpBrowserListener)this.target).activity.localExplorer.refresh();
         } else {
            File currentDir = new File(RemoteExplorerHolder.currentDir);
            if (StorageHelper.isExternalFile(((FtpBrowserListener)this.target).activity.appContext, currentDir)) {
               DebugLog.log();
               if (StorageHelper.createFile(((FtpBrowserListener)this.target).activity.appContext, new File(path), true)) {
                  RemoteExplorerActivityFTP.lastCreatedFolder = name;
                  ((FtpBrowserListener)this.target).activity.localExplorer.refresh();
                  // Leaves before the selection loop, unlike the createDirectory success path,
                  // which still runs it; if the external fallback also fails, no toast is shown.
                  break;
               }
            } else {
               String message = ((FtpBrowserListener)this.target).activity.resources.getString(R.string.menu_new_item_already_exist);
               StorageHelper.showToast(((FtpBrowserListener)this.target).activity.contextActivity, message + " " + path);
            }
         }

         // Selects entries matching the activity's searchQuery, not the new name; any exception,
         // such as a missing adapter, is printed and ignored.
         try {
            for(index = 0; index < RemoteExplorerHolder.fileAdapter.files.size(); ++index) {
               if (((File)RemoteExplorerHolder.fileAdapter.files.get(index)).getName().equalsIgnoreCase(((FtpBrowserListener)this.target).activity.searchQuery)) {
                  ((FtpBrowserListener)this.target).activity.localListView.setSelection(index);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      }
      // Every unlisted kind clears the remembered remote and local directories in the shared
      // state.
      default:
         AppState2 state = AppState2.getInstance();
         state.remoteDir = "";
         state.localDir = "";
      }

   }

   @Override
   public final void onProgress(String message) {
      // Progress arrives off the main thread, so each kind reposts the message to the UI thread:
      // kind 4 as UiTask 5, kind 18 as UiTask 29 via the search activity, and all others as
      // SftpTask 10 via the SSH activity.
      switch(this.kind) {
      case 4:
         UiThread.runOnMainThread(new UiTask(this, 5, message));
         break;
      case 18:
         DebugLog.log();
         ((SearchTask)this.target).activity.runOnUiThread(new UiTask(this, 29, message));
         break;
      default:
         ((SftpSearchTask)this.target).ssh.runOnUiThread(new SftpTask(this, 10, message));
      }

   }

   @Override
   public final void onConnecting() {
   }

   @Override
   public final void onItemClicked(int position) {
      ActivityImportFile activity = (ActivityImportFile)this.target;
      // The regex replaces each pair of slashes with one, left to right, so "a//b" becomes "a/b"
      // but "a///b" becomes "a//b".
      activity.currentPath = activity.currentPath.replaceAll("\\/\\/", "/");
      // Position lookup and selection run on a background thread via SelectRangeRunnable with mode
      // 7.
      UiThread.runInBackground(new SelectRangeRunnable(this, position, 7));
   }

   @Override
   public final void onBillingSetupFinished(BillingResult result) {
      ((BillingClient)((hr)this.target).C).queryPurchaseHistoryAsync("inapp", new DialogOkListener(21, this));
      // Only on code 0 is a one-item SKU list built from the decoded constant and its in-app
      // details requested, with the answer delivered to UiTask 17 for the same holder.
      if (result.getResponseCode() == 0) {
         hr holder = (hr)this.target;
         ArrayList skus = new ArrayList();
         skus.add(InputUtils.decode(TlsConstants.blobG));
         ArrayList skuList = new ArrayList(skus);
         BillingClient client = (BillingClient)holder.C;
         SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuList).build();
         client.querySkuDetailsAsync(params, new app.listeners.UiTask(17, holder));
      }

   }

   @Override
   public final void savePurchase(String signature, String token, String purchaseTime, String note) {
      // Every stored entry is deleted first, so after a successful save exactly one entry remains.
      AuthSettingsStore.deleteAllHosts();
      // Only a return of 1 triggers the report, which reads back the first stored entry's
      // signature, and the string event on the default EventBus.
      if (AuthSettingsStore.saveEntry(signature, token, purchaseTime, note, "", 1) == 1) {
         Reporter.report(AuthSettingsStore.getFirstEntry().signature, token, purchaseTime);
         EventBus.getDefault().post("AEFD2E3EFD1514A");
      }

      ((ax)this.target).b();
   }

   @Override
   public final void onChanged(Object value) {
      // Observes WorkInfo updates; null values and states that are not yet finished (succeeded,
      // failed or cancelled) are ignored.
      WorkInfo event = (WorkInfo)value;
      if (event != null && event.getState().isFinished()) {
         event.getOutputData().getString("DATA_RESPONSE");
         (new CountdownActionTimer(this, 5000L, 2)).start();
         String finishedAt = ((SyncService)((MultiActionRunnable)this.target).target).dateFormat.format(Long.valueOf(System.currentTimeMillis()));
         String finishedText = ((SyncService)((MultiActionRunnable)this.target).target).resources.getString(R.string.sync_notification_sync_finished);
         AppState2.getInstance().lastName = q41.n(finishedText, finishedAt);
         long now = System.currentTimeMillis();
         String nextText = ((SyncService)((MultiActionRunnable)this.target).target).resources.getString(R.string.sync_notification_sync_next_sync);
         SyncService service = (SyncService)((MultiActionRunnable)this.target).target;
         String title = q41.n(finishedText, finishedAt);
         StringBuilder builder = new StringBuilder(nextText);
         SyncService nextService = (SyncService)((MultiActionRunnable)this.target).target;
         // syncTimer is in seconds: with syncTimer 3600 and now at T ms, the next-sync text shows
         // T + 3600000, one hour ahead.
         String nextSync = builder.append(nextService.dateFormat2.format(Long.valueOf(nextService.syncTimer * 1000L + now))).toString();
         // transferMode 1, 2 and 3 stand for no network, no Wi-Fi and unreachable host; each is
         // reset to 0, the pending entries cleared and an empty progress bar shown.
         if (AppState2.getInstance().transferMode == 1) {
            AppState2.getInstance().transferMode = 0;
            String message = service.baseContext.getResources().getString(R.string.no_network_sync);
            service.notificationBuilder.setContentTitle(message);
            NotificationCompat.Builder notification = service.notificationBuilder;
            notification.setContentText(nextSync);
            service.notificationBuilder.setProgress(100, 0, false);
            AppState2.getInstance().entries = null;
            // Reusing id 5646 replaces the same notification instead of adding a new one.
            service.notificationManager.notify(5646, service.notificationBuilder.build());
         } else if (AppState2.getInstance().transferMode == 2) {
            AppState2.getInstance().transferMode = 0;
            String message = service.baseContext.getResources().getString(R.string.no_wifi_sync);
            service.notificationBuilder.setContentTitle(message);
            NotificationCompat.Builder notification = service.notificationBuilder;
            notification.setContentText(nextSync);
            service.notificationBuilder.setProgress(100, 0, false);
            AppState2.getInstance().entries = null;
            service.notificationManager.notify(5646, service.notificationBuilder.build());
         } else if (AppState2.getInstance().transferMode == 3) {
            AppState2.getInstance().transferMode = 0;
            AppState2.getInstance().entries = null;
            // The unreachable-host title is followed by the current time formatted with
            // dateFormat2.
            String message = service.baseContext.getResources().getString(R.string.sync_notification_host_not_reachable) + service.dateFormat2.format(Long.valueOf(System.currentTimeMillis()));
            service.notificationBuilder.setContentTitle(message);
            NotificationCompat.Builder notification = service.notificationBuilder;
            notification.setContentText(nextSync);
            service.notificationBuilder.setProgress(100, 0, false);
            service.notificationManager.notify(5646, service.notificationBuilder.build());
         } else {
            // Normal completion shows the finished text and a full bar (100 of 100) and leaves the
            // entries untouched.
            NotificationCompat.Builder notification = service.notificationBuilder;
            notification.setContentTitle(title);
            notification.setProgress(100, 100, false);
            notification = service.notificationBuilder;
            notification.setContentText(nextSync);
            service.notificationManager.notify(5646, service.notificationBuilder.build());
         }
      }

   }

   /**
    * Error dialogs get the attention icon and error title; import dialogs get the info icon, the
    * import title and OK/Cancel buttons with OK calling back into the task; any other dialog gets
    * a blank title and only OK. None can be cancelled by back or outside touch.
    */
   public final void showInfoDialog(Context context, boolean isError, boolean isImport, String message, DirectoryLoadTask task) {
      // A single space is the title when the dialog is neither an error nor an import.
      String fallbackTitle = " ";
      AlertDialog.Builder builder;
      try {
         Drawable icon;
         String title;
         if (isError) {
            icon = StorageHelper.getDrawableCompat(context, R.drawable.ic_dialog_attention);
            title = context.getResources().getString(R.string.error);
         } else {
            icon = StorageHelper.getDrawableCompat(context, R.drawable.ic_dialog_info);
            if (isImport) {
               title = context.getResources().getString(R.string.import_title);
            } else {
               title = " ";
            }
         }

         if (isImport) {
            builder = new AlertDialog.Builder(context);
            builder.setIcon(icon);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new PositiveListener(task, 1));
            builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new NegativeListener(2));
         } else {
            builder = new AlertDialog.Builder(context);
            builder.setIcon(icon);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new NegativeListener(3));
         }
      } catch (Exception e) {
         // Fall back to a dialog without an icon
         if (isError) {
            fallbackTitle = context.getResources().getString(R.string.error);
         } else if (isImport) {
            fallbackTitle = context.getResources().getString(R.string.import_title);
         }

         if (isImport) {
            builder = new AlertDialog.Builder(context);
            builder.setTitle(fallbackTitle);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new PositiveListener(task, 2));
            builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new NegativeListener(4));
         } else {
            builder = new AlertDialog.Builder(context);
            builder.setTitle(fallbackTitle);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new NegativeListener(5));
         }
      }

      // "layout_inflater" is the standard Context.LAYOUT_INFLATER_SERVICE name; the message
      // appears in the inflated view, not as the dialog's built-in message.
      View view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.dialog_info, null);
      builder.setView(view);
      TextView textView = (TextView)view.findViewById(R.id.tv_dialog_info);
      // Lets link spans in the shown text respond to taps.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
      textView.setText(message);
      Dialog dialog = builder.create();
      dialog.show();
      // Replaces the previous target, so later calls that cast target to another type would fail.
      this.target = dialog;
   }


   @Override
   public final void onResult(boolean success) {
      // On success the FTP client is selected, moved back to the owner's current path with
      // failures ignored, and a DelayedTask 21 is posted to the main thread; false does nothing.
      if (success) {
         RemoteExplorerActivityFTP owner = (RemoteExplorerActivityFTP)((RemoteListTask)this.target).owner;
         ArrayList selected = RemoteExplorerActivityFTP.selectedPositions;
         owner.selectFtpClient();

         try {
            ((RemoteExplorerActivityFTP)((RemoteListTask)this.target).owner).ftpClient.changeWorkingDirectory(((RemoteExplorerActivityFTP)((RemoteListTask)this.target).owner).currentPath);
         } catch (Exception e) {
         }

         UiThread.runOnMainThread(new DelayedTask(21, this));
      }

   }

   @Override
   public final void onError() {
   }
}
