/*
 * Runs one of sixteen numbered actions or a default action, chosen by an integer kind, each
 * casting the shared payload to the type that branch expects. Several kinds chain through one
 * another. Kind 1 prepares a looper and posts kind 0, wrapping itself, to the UI thread. Kind 5
 * saves a favorite and posts kind 4, wrapping itself, to show a toast. Kind 9 posts purchase data
 * over HTTP and hands the reply to a PurchaseVerifyTask on the main thread. The other kinds
 * refresh views, pass FTP and FTPS connection state to listeners and the event bus, consume
 * purchases, disconnect transfers or publish stripped terminal output.
 */
package app.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.ax;
import com.google.android.gms.internal.ads.hr;
import com.google.android.gms.internal.ads.q41;

import app.adapters.SftpFileAdapter;
import app.ftp2.FtpConnectionManager;
import app.ftp2.FtpsConnectionManager;
import app.listeners.UiTask;
import org.greenrobot.eventbus.EventBus;
import app.ssh.Callback;
import app.storage.UiThread;
import app.support.DialogOkListener;
import app.transfer.UploadThread;
import app.util.AppState2;
import app.util.TlsConstants;
import app.crashreport.StatusBarTinter;

import billing.PurchaseCallback;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;

import favorites.NewFavoriteDialogHolder;
import models.FavoriteEntity;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Request;
import okhttp3.FormBody;
import okhttp3.Response;
import app.debug.DebugLog;
import kotlinx.coroutines.CoroutineScopeKt;
import ads.AdsController;
import purchases.PurchaseVerifyTask;
import input.InputUtils;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import kotlinx.coroutines.Dispatchers;
import ansi.AnsiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import shared.turboeditor.views.GoodScrollView;

public final class RefreshTask implements Runnable {

    /**
     * Selects the branch of run: 0 to 15 each have a case, and any other value marks the payload's
     * GoodScrollView ready.
     */
    public final int kind;

    /**
     * Cast on use to the type the chosen kind needs; kinds 0 and 4 expect another RefreshTask
     * whose own payload holds the real target, so a mismatch fails with ClassCastException.
     */
    public final Object payload;

    public RefreshTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Reached through kind 1, so the payload is that outer task and its payload is the
            // PurchaseHolder whose button is disabled, progress hidden and status cleared.
            case 0:
           ((PurchaseHolder)((RefreshTask)payload).payload).holder.ui.button.setEnabled(false);
           ((PurchaseHolder)((RefreshTask)payload).payload).holder.ui.progress.setVisibility(View.GONE);
           ((PurchaseHolder)((RefreshTask)payload).payload).holder.ui.activity.clearStatus("");
            break;
            case 1:
                try {
                // Looper.prepare throws if this thread already has a looper; that is swallowed so
                // the post below still happens.
                Looper.prepare();
                } catch (Exception e) { };
                ((PurchaseHolder)payload).holder.ui.activity.runOnUiThread(new RefreshTask(0, this));
		 		try {
                // Looper.loop processes this thread's message queue until the looper quits, so
                // this run call does not return before then.
                Looper.loop();
                } catch (Exception e) {
                        e.printStackTrace();
                };
            break;
            case 2:
                    ((RemoteReloadReceiver)payload).activity.logScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            break;
            case 3:
                ((SftpFileAdapter)payload).notifyDataSetChanged();
            break;
            case 4:
                // Reached only through kind 5, which wraps itself, so the NewFavoriteDialogHolder
                // sits one payload deeper.
                String message = ((NewFavoriteDialogHolder)((RefreshTask)payload).payload).activity.getBaseContext().getResources().getString(R.string.dialog_new_favorite_created);
                Activity activity = ((NewFavoriteDialogHolder)((RefreshTask)payload).payload).activity;
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The custom toast layout is inflated with no parent because the Toast owns the
                // view once setView is called.
                View layout = inflater.inflate(R.layout.toast_custom, null);
                TextView text = layout.findViewById(R.id.text);
                text.setText(message);
                Toast toast = new Toast(activity);
                // The y offset of -100 lifts the centred toast above the middle of the screen.
                toast.setGravity(Gravity.CENTER, 0, -100);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            break;
            case 5:
                // An empty name field is stored as a null name, not as an empty string.
                String name5 = ((EditText) ((NewFavoriteDialogHolder) payload).dialogViews.nameInput).getText().toString();
                FavoriteEntity favoriteEntity5 = new FavoriteEntity();
                if (!TextUtils.isEmpty(name5))
                favoriteEntity5.name = name5;
                else
                favoriteEntity5.name = null;
                // With both host and port set the favorite is remote and host becomes host@port,
                // so host srv and port 22 give srv@22; otherwise it is a local folder with host
                // local.
                if (((NewFavoriteDialogHolder)payload).host != null && ((NewFavoriteDialogHolder)payload).port != null) {
                        favoriteEntity5.host = ((NewFavoriteDialogHolder)payload).host + "@" + ((NewFavoriteDialogHolder)payload).port;
                        favoriteEntity5.path = ((NewFavoriteDialogHolder)payload).path;
                } else {
                favoriteEntity5.host = "local";
                String sep = File.separator;
                String textPath5 = ((NewFavoriteDialogHolder)payload).path;
                    // Only local paths that end in the file separator pass through q41.m; other
                    // paths are stored as given.
                    if (textPath5.endsWith(sep)) {
                    favoriteEntity5.path = q41.m(textPath5, 1, 0);
                    } else {
                    favoriteEntity5.path = ((NewFavoriteDialogHolder)payload).path;
                    }
                }
                // Account goes into user, keyPath into serverId and pinned into type.
                favoriteEntity5.user = ((NewFavoriteDialogHolder)payload).account;
                favoriteEntity5.serverId = ((NewFavoriteDialogHolder)payload).keyPath;
                favoriteEntity5.type = ((NewFavoriteDialogHolder)payload).pinned;
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                // Every stored favorite is read on the current thread, since the DAO calls here
                // are made directly.
                List<FavoriteEntity> blocks5 = AppDatabase.getInstance().favoriteDao().getAll();
                int size5 = blocks5.size();
                // The new id ends up one past the id of the last stored favorite
                for (int i5 = 0; i5 < size5; i5++) {
                // Each pass copies the stored id, so the check below always holds; ids 3, 7, 5
                // give 6, and an empty table leaves the default id.
                favoriteEntity5.id = blocks5.get(i5).id;
                    if (blocks5.get(i5).id == favoriteEntity5.id) {
                        ++favoriteEntity5.id;
                    }
                }
                // The new favorite is inserted as a one-element array.
                AppDatabase.getInstance().favoriteDao().insertAll(new FavoriteEntity[]{favoriteEntity5});
                DebugLog.trace();
                // Posts kind 4 wrapping this task to the main thread, where the confirmation toast
                // is built.
                UiThread.runOnMainThread(new RefreshTask(4, this));
            break;
            case 6:
                try {
                // Listener callbacks run only with a connection listener and no busy state: a
                // connected client reports success and posts ftpconnected, a manager never
                // connected reports failure, and one that had connected reports a lost connection.
                if (((FtpConnectionManager)payload).connectionListener != null && !AppState2.getInstance().busy) {
                if (((FtpConnectionManager)payload).client.isConnected()) {
                ((FtpConnectionManager)payload).connectionListener.onConnected();
                EventBus.getDefault().post("ftpconnected");
                        } else if (!((FtpConnectionManager)payload).connected) {
                        ((FtpConnectionManager)payload).connectionListener.onConnectFailed();
                        } else {
                        ((FtpConnectionManager)payload).connectionListener.onConnectionLost();
                        }
                        } else if (((FtpConnectionManager)payload).transferListener != null || AppState2.getInstance().busy) {
                ;
                } else {
                // Reached only when no listener of either kind is set and the app is not busy, so
                // event bus subscribers are still told ftpconnected.
                EventBus.getDefault().post("ftpconnected");
                        }
                        }
                        catch (Exception e)
                        {
                        }
            break;
            case 7:
                try {
                if (((FtpsConnectionManager)payload).connectionListener != null && !AppState2.getInstance().busy) {
                // Unlike kind 6 there is no failure callback; a connected client also clears the
                // unknown-host flag and replaces knownHosts with a new empty list before
                // ftpsconnected is posted.
                if (((FtpsConnectionManager)payload).client.isConnected()) {
                ((FtpsConnectionManager)payload).connectionListener.onConnected();
                ((FtpsConnectionManager)payload).unknownHost = false;
                ((FtpsConnectionManager)payload).knownHosts.clear();
                ((FtpsConnectionManager)payload).knownHosts = new ArrayList<String>();
                EventBus.getDefault().post("ftpsconnected");
                        } else {
                        ((FtpsConnectionManager)payload).connectionListener.onConnectionLost();
                        }
                        } else if (((FtpsConnectionManager)payload).transferListener != null || AppState2.getInstance().busy) {
                ;
                } else {
                // As in kind 6, this event is posted only when neither listener is set and the app
                // is not busy.
                EventBus.getDefault().post("ftpsconnected");
                        }
                } catch (Exception e) {}
            break;
            case 8:
                ((UploadThread)payload).listener.onComplete();
            break;
            case 9:
                // Verify the purchase with the server; restart the app if it is not accepted
                String gg = "";
                // Only the last SKU survives the loop, so a purchase with several SKUs sends just
                // its final one, and one with none sends an empty string.
                ArrayList blocks9 = ((Purchase)((StatusBarTinter)payload).context).getSkus();
                for (int i9 = 0; i9 < blocks9.size(); i9++) {
                        gg = (String) blocks9.get(i9);
                }
                String sign = ((Purchase) ((StatusBarTinter)payload).context).getSignature();
                // Purchased is sent as 1, pending as 2
                String stats = String.valueOf(((Purchase) ((StatusBarTinter)payload).context).getPurchaseState());
                String ptime = String.valueOf(((Purchase) ((StatusBarTinter)payload).context).getPurchaseTime());
                String oid = ((Purchase) ((StatusBarTinter)payload).context).getOrderId();
                if (TextUtils.isEmpty(oid)) {
                    oid = null;
                }
                String pid = ((Purchase) ((StatusBarTinter)payload).context).getPackageName();
                String jsonstr = ((Purchase) ((StatusBarTinter)payload).context).getOriginalJson();
                String sourctok = ((Purchase) ((StatusBarTinter)payload).context).getPurchaseToken();
                try {
                    final OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = null;
					// If either hr field B or A is empty, only the current purchase is sent;
					// otherwise A and B are added as old_purchase_token and old_purchase_time.
					if (((String) ((hr) ((StatusBarTinter)payload).data).B).isEmpty() || ((String) ((hr) ((StatusBarTinter)payload).data).A).isEmpty()) {
						FormBody.Builder paramBuilder = new FormBody.Builder();
							paramBuilder.add("sku", gg);
							paramBuilder.add("signature", sign);
							paramBuilder.add("purchase_state", stats);
							paramBuilder.add("purchase_time", ptime);
							paramBuilder.add("order_id", oid);
							paramBuilder.add("package_name", pid);
							paramBuilder.add("json_string", jsonstr);
							paramBuilder.add("purchase_token", sourctok);
							paramBuilder.add("android_id", (String) ((hr) ((StatusBarTinter)payload).data).F);
							formBody = paramBuilder.build();
						} else {
							FormBody.Builder paramBuilder09 = new FormBody.Builder();
							paramBuilder09.add("sku", gg);
							paramBuilder09.add("signature", sign);
							paramBuilder09.add("purchase_state", stats);
							paramBuilder09.add("purchase_time", ptime);
							paramBuilder09.add("order_id", oid);
							paramBuilder09.add("package_name", pid);
							paramBuilder09.add("json_string", jsonstr);
							paramBuilder09.add("purchase_token", sourctok);
							paramBuilder09.add("android_id", (String) ((hr) ((StatusBarTinter)payload).data).F);
							paramBuilder09.add("old_purchase_token", (String) ((hr) ((StatusBarTinter)payload).data).A);
							paramBuilder09.add("old_purchase_time", (String) ((hr) ((StatusBarTinter)payload).data).B);
							formBody = paramBuilder09.build();
						}
					Request.Builder reqBuilder09 = new Request.Builder();
					// The endpoint URL is decoded from TlsConstants.blobA each time this case
					// runs.
					reqBuilder09.url(InputUtils.decode(TlsConstants.blobA));
					reqBuilder09.method("POST", formBody);
					// execute blocks until the reply arrives, so this kind has to run off the main
					// thread, where Android rejects network calls.
					Response resp09 = client.newCall(reqBuilder09.build()).execute();
                    String res09 = resp09.body().string();
                    // Acceptance needs status 200 and a body that is neither empty nor
                    // not_available; any other reply relaunches the app.
                    if (resp09.code() == 200 && !res09.equals("not_available") && !TextUtils.isEmpty(res09)) {
                        final JSONObject jsonObject09 = new JSONObject(res09);
                        // These reads only require the keys to exist: JSONObject.get throws on a
                        // missing key, the outer catch swallows it, and no verify task is posted.
                        jsonObject09.get("sku").toString();
                        jsonObject09.get("signature").toString();
                        jsonObject09.get("purchase_time").toString();
                        jsonObject09.get("package_name").toString();
                        jsonObject09.get("json_string").toString();
                        jsonObject09.get("purchase_token").toString();
                        jsonObject09.get("android_id").toString();
                        final String value09 = jsonObject09.get("register_token").toString();
                        // The register_token is passed with the signature, token and purchase time
                        // to a PurchaseVerifyTask of kind 7 on the main thread.
                        UiThread.runOnMainThread(new PurchaseVerifyTask(this, sign, sourctok, ptime, value09, 7));
                    } else {
                        // Relaunches through the app's own launch intent: finishes this activity
                        // and those below it with the same affinity, starts the intent, then ends
                        // the process.
                        Activity clogc = App.getInstance().currentActivity;
                        Intent i09 = clogc.getPackageManager().getLaunchIntentForPackage(clogc.getPackageName());
                        clogc.finishAffinity();
                        clogc.startActivity(i09);
                        System.exit(0);
                    }
                } catch (Exception e) {}
            break;
            case 10:
                try {
					((BillingClient)((hr) payload).C).queryPurchasesAsync("inapp", new Callback(13, this));
					for (Purchase purchase : (List<Purchase>) ((hr) payload).s) {
						if (purchase != null) {
						String sku = "";
							for (int i = 0; i < purchase.getSkus().size(); i++) {
								sku = (String) purchase.getSkus().get(i);
							}
							String purchaseToken = purchase.getPurchaseToken();
							// A null token throws in build() and is caught below, so the remaining
							// purchases in the loop are not consumed.
							final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
							((BillingClient)((hr) payload).C).consumeAsync(consumeParams, new DialogOkListener(22, this));
						}
					}
				} catch (Exception e10) {
						e10.printStackTrace();
				}
            break;
            case 11:
                ((PurchaseCallback)payload).host.refresh();
            break;
			case 12:
                ((AdsController)((ax)payload).M).onInAppPurchaseChecked(true, "AEEFAA3EFE214A");
            break;
            case 13:
                ((ax)((DialogOkListener)payload).target).e();
            break;
			
			case 14:
				try {
						// Each disconnect has its own try, so a failure on the connector task
						// still lets the upload task disconnect.
						AppState2.getInstance().connectorTask.disconnect();
					} catch (Exception eerr) {}
						try {
						AppState2.getInstance().uploadTask.disconnect();
					} catch (Exception eerr) {}
            break;
			
			// The pattern removes ESC [ sequences of digits and semicolons closed by any other
			// character, such as the colour code ESC[1;32m; the result is converted by AnsiUtils
			// and published through the UiTask held by the MultiActionRunnable.
			case 15:
				/** Strip the ANSI escape codes */
                final String stripped = ((String)((SftpTask)payload).payload).replaceAll("\\e\\[[\\d;]*[^\\d;]","");
                ((UiTask)((MultiActionRunnable)((SftpTask)payload).target).argument).publish(
                AnsiUtils.instance.convert(stripped)
                );
            break;
            // Any kind outside 0 to 15 lands here.
            default:
                ((GoodScrollView)payload).ready = true;
        }
    }
}
