package app.listeners;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import callbacks.ClickListener;
import callbacks.ItemClickListener;
import callbacks.TransferCallback;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.ads.hr;
import com.google.android.gms.internal.ads.q41;
import com.google.android.gms.internal.play_billing.e_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.leinardi.android.speeddial.SpeedDialView;

import app.ssh.connect.ConnectionCallback;
import app.ssh.connect.ConnectionManager;
import app.ssh.connect.SyncListener;

import app.util.AppState2;
import app.util.StorageHelper;
import app.util.TlsConstants;
import app.util.UploadTask2;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import app.listeners.l_2;
import app.listeners.o_2;
import app.listeners.z_2;

import app.explorer.RefreshTask;
import app.explorer.RemoteLongClickListener;
import app.explorer.SftpTransferTask;

import s8.y0_2;

import app.storage.StorageVolumeHelper;

import tasks.TaskRunnable;

import u2.i0_2;
import u2.j0_2;

import app.crashreport.StatusBarTinter;

import wb.f0_2;

// Shared listener for several screens; kind selects which behaviour applies.
public final class UiTask implements v9.j_2, ConnectionCallback, ClickListener, ItemClickListener, w3.n_2, SyncListener, cd.a_2 {
    /**
     * Each method casts target to the type it expects, so a UiTask must be built with the target
     * type its caller uses, or the cast throws ClassCastException.
     */
    public int kind;
    public Object target;

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only kinds 20 and 22 get a target here: a LinkedHashSet and a ThreadLocal. Every other kind
     * leaves target null.
     */
    public UiTask(int kind) {
        this.kind = kind;
        switch (kind) {
            case 20:
                target = new LinkedHashSet();
                break;
            case 21:
                break;
            case 22:
                target = new ThreadLocal<>();
                break;
            default:
                break;
        }
    }

    public static void broadcastTerminate() {
        for (UiTask entry : ff.a_2.a) {
            broadcastTerminate();
        }
    }

    public static void broadcastTerminateAll(Object... args) {
        for (UiTask entry : ff.a_2.a) {
            broadcastTerminateAll(args);
        }
    }

    /**
     * Acts only when the response code b is 0 and the list is non-null. Only the entry whose
     * productId equals the string from TlsConstants.blobG starts a purchase. After the launch
     * attempt, stored purchases are cleared and, on result 7 or 0, a refresh thread starts.
     */
    @Override
    public void a(w3.h_2 result, ArrayList purchaseHistoryRecordList) {
        if (result.b == 0 && purchaseHistoryRecordList != null) {
            for (final SkuDetails skuDetails : (List<SkuDetails>) purchaseHistoryRecordList) {
                String sku = skuDetails.b.optString("productId");
                String price = skuDetails.b.optString("price");
                if (i0_2.s(TlsConstants.blobG).equals(sku)) {
                    hr billingManager = (hr) this.target;
                    ArrayList productDetailsParamsList = new ArrayList();
                    productDetailsParamsList.add(skuDetails);
                    // The list holds exactly the one matched item, so this is always true. None of
                    // the checks below throw for it, and the size > 1 branch is skipped.
                    boolean containsOnetimeProduct = true ^ productDetailsParamsList.isEmpty();
                    {
                        if (!containsOnetimeProduct) {
                            throw new IllegalArgumentException("Details of the products must be provided.");
                        }
                        if (!containsOnetimeProduct) {
                            throw null;
                        }
                        if (productDetailsParamsList.contains(null)) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                        // With several items, every item must share the first item's type and
                        // package name. The check is skipped for any pair where either side is
                        // "play_pass_subs".
                        if (productDetailsParamsList.size() > 1) {
                            SkuDetails skuDetails2 = (SkuDetails) productDetailsParamsList.get(0);
                            String skuType = skuDetails2.a();
                            int productDetailsParamsListSize = productDetailsParamsList.size();
                            for (int i2 = 0; i2 < productDetailsParamsListSize; i2++) {
                                SkuDetails skuDetails3 = (SkuDetails) productDetailsParamsList.get(i2);
                                if (!skuType.equals("play_pass_subs") && !skuDetails3.a().equals("play_pass_subs")) {
                                    if (!skuType.equals(skuDetails3.a())) {
                                        throw new IllegalArgumentException("SKUs should have the same type.");
                                    }
                                }
                            }
                            String packageName = skuDetails2.b.optString("packageName");
                            int productDetailsParamsListSize2 = productDetailsParamsList.size();
                            for (int i2 = 0; i2 < productDetailsParamsListSize2; i2++) {
                                SkuDetails skuDetails3 = (SkuDetails) productDetailsParamsList.get(i2);
                                if (!skuType.equals("play_pass_subs") && !skuDetails3.a().equals("play_pass_subs")) {
                                    if (!packageName.equals(skuDetails3.b.optString("packageName"))) {
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                    }
                                }
                            }
                        }
                    }

                    final w3.g_2 purchaseParamsBuilder = new w3.g_2(0);
                    {
                        // d is true only when the first item has a non-empty packageName. It feeds
                        // needsExtraParams, so a package name alone sends the launch through the
                        // extra-params path.
                        purchaseParamsBuilder.d =
                                containsOnetimeProduct && !((SkuDetails) productDetailsParamsList.get(0)).b.optString("packageName").isEmpty();
                    }
                    purchaseParamsBuilder.b = null;
                    purchaseParamsBuilder.c = null;
                    {
                        // TextUtils.isEmpty(null) is true, so both flags are false and this never
                        // throws.
                        boolean containsSkusToReplace = (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) ? true : false;
                        boolean containsSubsSkusToReplace = !TextUtils.isEmpty(null);
                        if (containsSkusToReplace && containsSubsSkusToReplace) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                    }
                    final f.i_2 subscriptionUpdateParams = new f.i_2();
                    {
                        subscriptionUpdateParams.B = null;
                        subscriptionUpdateParams.z = 0;
                        subscriptionUpdateParams.A = 0;
                        subscriptionUpdateParams.C = null;
                    }
                    purchaseParamsBuilder.f = subscriptionUpdateParams;
                    purchaseParamsBuilder.h = new ArrayList(productDetailsParamsList);
                    purchaseParamsBuilder.e = false;
                    com.google.android.gms.internal.play_billing.c_2 defaultProductList = e_2.z;
                    purchaseParamsBuilder.g = com.google.android.gms.internal.play_billing.i_2.C;

                    final w3.c_2 billingClientI = (w3.c_2) billingManager.C;
                    final Activity activity = (Activity) billingManager.G;
                    w3.h_2 billingResult;
                    // Every exit from this labelled block leaves billingResult set, so the code
                    // after it always has a result. Failure exits report through f.w with a
                    // distinct integer tag (2, 9, 18, 19, 20, 21, 25, 5, 4, 12) and, apart from
                    // the tag 12 branch, also pass the result to i.
                    launch: {
                        // Proceeds only when d and its inner a are both non-null. Otherwise the
                        // result is t, reported with tag 12.
                        if (billingClientI.d != null && ((w3.t_2) billingClientI.d.A).a != null) {
                            // c() false gives result l with tag 2, before any item is read.
                            if (!billingClientI.c()) {
                                billingResult = w3.r_2.l;
                                billingClientI.f.w(i0_2.I(2, 2, billingResult));
                                billingClientI.i(billingResult);
                                break launch;
                            }
                            final ArrayList skuDetailsList = new ArrayList();
                            skuDetailsList.addAll((ArrayList) purchaseParamsBuilder.h);
                            final e_2 productDetailsList = (e_2) purchaseParamsBuilder.g;
                            final SkuDetails skuDetails2 = skuDetailsList.isEmpty() ? null : (SkuDetails) skuDetailsList.get(0);
                            q41.w(productDetailsList.isEmpty() ? null : productDetailsList.get(0));
                            // Throws NullPointerException if the list is empty. Here it always
                            // holds the matched item, so productId and type come from that item.
                            skuDetails2.getClass();
                            String productId = skuDetails2.b.optString("productId");
                            String type = skuDetails2.a();
                            // A "subs" item needs flag i. Without it the result is n with tag 9.
                            if (type.equals("subs") && !billingClientI.i) {
                                p_2.e("BillingClient", "Current client doesn't support subscriptions.");
                                billingResult = w3.r_2.n;
                                billingClientI.f.w(i0_2.I(9, 2, billingResult));
                                billingClientI.i(billingResult);
                                break launch;
                            }
                            final f.i_2 updateParams = (f.i_2) purchaseParamsBuilder.f;
                            {
                                // extra buy-intent params are only needed when any of these is set
                                boolean needsExtraParams = (String) purchaseParamsBuilder.b != null
                                        || (String) purchaseParamsBuilder.c != null
                                        || (String) updateParams.C != null
                                        || (updateParams.s == 3 ? updateParams.z : updateParams.A) != 0
                                        || (updateParams.s == 3 ? updateParams.A : updateParams.z) != 0
                                        || purchaseParamsBuilder.d
                                        || purchaseParamsBuilder.e;
                                if (needsExtraParams) {
                                    if (!billingClientI.k) {
                                        p_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                                        billingResult = w3.r_2.h;
                                        billingClientI.f.w(i0_2.I(18, 2, billingResult));
                                        billingClientI.i(billingResult);
                                        break launch;
                                    }
                                }
                            }
                            // Several items need flag p, and product details need flag q.
                            // Otherwise tags 19 and 20.
                            if (skuDetailsList.size() > 1 && !billingClientI.p) {
                                p_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                                billingResult = w3.r_2.p;
                                billingClientI.f.w(i0_2.I(19, 2, billingResult));
                                billingClientI.i(billingResult);
                                break launch;
                            }
                            if (!productDetailsList.isEmpty() && !billingClientI.q) {
                                p_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                billingResult = w3.r_2.r;
                                billingClientI.f.w(i0_2.I(20, 2, billingResult));
                                billingClientI.i(billingResult);
                                break launch;
                            }
                            final Future future;
                            int errorCode;
                            // Without k, only productId and type are sent, through w3.p_2. None of
                            // the bundle below is built.
                            if (billingClientI.k) {
                                final boolean pendingPurchasesEnabled = billingClientI.l;
                                final boolean enablePendingPurchases = billingClientI.s;
                                final String libraryVersion = billingClientI.b;
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                // When s is 3, A is tried before z; otherwise z before A. Only a
                                // non-zero value is written. Here both were set to 0, so no
                                // "prorationMode" key is added.
                                if ((updateParams.s == 3 ? updateParams.A : updateParams.z) != 0) {
                                    bundle.putInt("prorationMode", updateParams.s == 3 ? updateParams.A : updateParams.z);
                                } else if ((updateParams.s == 3 ? updateParams.z : updateParams.A) != 0) {
                                    bundle.putInt("prorationMode", updateParams.s == 3 ? updateParams.z : updateParams.A);
                                }
                                if (!TextUtils.isEmpty((String) purchaseParamsBuilder.b)) {
                                    bundle.putString("accountId", (String) purchaseParamsBuilder.b);
                                }
                                if (!TextUtils.isEmpty((String) purchaseParamsBuilder.c)) {
                                    bundle.putString("obfuscatedProfileId", (String) purchaseParamsBuilder.c);
                                }
                                if (purchaseParamsBuilder.e) {
                                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }
                                // isEmpty(null) is true, so this branch and the ones at 275, 281
                                // and 381 never run.
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty((String) updateParams.B)) {
                                    bundle.putString("oldSkuPurchaseToken", (String) updateParams.B);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty((String) updateParams.C)) {
                                    bundle.putString("originalExternalTransactionId", (String) updateParams.C);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // The "enablePendingPurchases" key follows l, and the
                                // "enableAlternativeBilling" key follows s.
                                if (pendingPurchasesEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                if (enablePendingPurchases) {
                                    bundle.putBoolean("enableAlternativeBilling", true);
                                }
                                boolean hasSkuPackageName;
                                if (!skuDetailsList.isEmpty()) {
                                    ArrayList<String> skusToSend = new ArrayList();
                                    ArrayList<String> tokensToSend = new ArrayList();
                                    ArrayList<String> vrIdTokens = new ArrayList();
                                    ArrayList<Integer> offerTypes = new ArrayList();
                                    ArrayList<String> serializedDocids = new ArrayList();
                                    boolean hasTokens = false;
                                    boolean hasVrIds = false;
                                    boolean hasOfferTypes = false;
                                    boolean hasSerializedDocids = false;
                                    // Each item adds one entry to the offer token, offer id, offer
                                    // type and docid lists, even when the value is empty, so these
                                    // lists stay index-aligned with skuDetailsList. A list is sent
                                    // only if at least one entry is non-empty or non-zero. For
                                    // example, offer types [0, 2] are sent, and [0, 0] are not.
                                    // skusToSend gets only non-empty tokens, so it can be shorter
                                    // than the item list.
                                    for (final SkuDetails skuDetails3 : (ArrayList<SkuDetails>) skuDetailsList) {
                                        if (!skuDetails3.b.optString("skuDetailsToken").isEmpty()) {
                                            skusToSend.add(skuDetails3.b.optString("skuDetailsToken"));
                                        }
                                        final JSONObject in = skuDetails3.b;
                                        String offerIdToken = in.optString("offerIdToken");
                                        // Falls back from "offerIdToken" to "offer_id_token" when
                                        // the first key is missing or empty.
                                        if (offerIdToken.isEmpty()) {
                                            offerIdToken = in.optString("offer_id_token");
                                        }
                                        String offerId = skuDetails3.b.optString("offer_id");
                                        int offerType = skuDetails3.b.optInt("offer_type");
                                        String serializedDocid = skuDetails3.b.optString("serializedDocid");
                                        tokensToSend.add(offerIdToken);
                                        hasTokens |= !TextUtils.isEmpty(offerIdToken);
                                        vrIdTokens.add(offerId);
                                        hasVrIds |= !TextUtils.isEmpty(offerId);
                                        offerTypes.add(Integer.valueOf(offerType));
                                        hasOfferTypes |= offerType != 0;
                                        hasSerializedDocids |= !TextUtils.isEmpty(serializedDocid);
                                        serializedDocids.add(serializedDocid);
                                    }
                                    if (!skusToSend.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skusToSend);
                                    }
                                    if (hasTokens) {
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", tokensToSend);
                                    }
                                    if (hasVrIds) {
                                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", vrIdTokens);
                                    }
                                    if (hasOfferTypes) {
                                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                    }
                                    if (hasSerializedDocids) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                                    }
                                    // The first item travels as the productId argument. Items from
                                    // index 1 on go into additionalSkus, with types at the same
                                    // index. Three items give two additional entries.
                                    if (skuDetailsList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList(skuDetailsList.size() - 1);
                                        ArrayList<String> additionalSkusType = new ArrayList(skuDetailsList.size() - 1);
                                        for (int i = 1; i < skuDetailsList.size(); ++i) {
                                            additionalSkus.add(((SkuDetails) skuDetailsList.get(i)).b.optString("productId"));
                                            additionalSkusType.add(((SkuDetails) skuDetailsList.get(i)).a());
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkusType);
                                    }
                                } else {
                                    ArrayList<String> additionalProductIds = new ArrayList(productDetailsList.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList(productDetailsList.size() - 1);
                                    ArrayList<String> skusToSend = new ArrayList();
                                    ArrayList<String> offerIds = new ArrayList<>();
                                    ArrayList<String> serializedDocids = new ArrayList();
                                    if (productDetailsList.size() > 0) {
                                        q41.w(productDetailsList.get(0));
                                        throw null;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIds);
                                    if (!skusToSend.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skusToSend);
                                    }
                                    if (!serializedDocids.isEmpty()) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                                    }
                                    if (!additionalProductIds.isEmpty()) {
                                        bundle.putStringArrayList("additionalSkus", additionalProductIds);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }
                                // Any bundle carrying offer tokens needs flag n. Otherwise the
                                // result is q with tag 21, and the launch is not attempted.
                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClientI.n) {
                                    billingResult = w3.r_2.q;
                                    billingClientI.f.w(i0_2.I(21, 2, billingResult));
                                    billingClientI.i(billingResult);
                                    break launch;
                                }
                                if (!TextUtils.isEmpty(skuDetails2.b.optString("packageName"))) {
                                    bundle.putString("skuPackageName", skuDetails2.b.optString("packageName"));
                                    hasSkuPackageName = true;
                                } else {
                                    hasSkuPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                // A null intent only logs. When the intent has a PROXY_PACKAGE
                                // extra, its name and installed versionName are added. A package
                                // that cannot be found is sent as "package not found" instead of
                                // failing.
                                final Intent intent = activity.getIntent();
                                if (intent == null) {
                                    p_2.e("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                    final String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", stringExtra);
                                    try {
                                        bundle.putString("proxyPackageVersion", billingClientI.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // The first argument to w3.o_2 is 17 when q is set and product
                                // details exist. It is 15 when o is set and a package name was
                                // added. Otherwise it is 9 or 6, depending on l.
                                int i;
                                if (billingClientI.q && !productDetailsList.isEmpty()) {
                                    i = 17;
                                } else if (billingClientI.o && hasSkuPackageName) {
                                    i = 15;
                                } else {
                                    i = billingClientI.l ? 9 : 6;
                                }
                                // The call is scheduled with a 5000 ms limit, and the get below
                                // waits 5000 ms too. errorCode 78 or 80 is reported only when a
                                // non-zero response arrives with a null bundle; a non-null bundle
                                // switches it to 23.
                                future = billingClientI.l(new w3.o_2(billingClientI, i, productId, type, purchaseParamsBuilder, bundle), 5000L, null, billingClientI.c);
                                errorCode = 78;
                            } else {
                                future = billingClientI.l(new w3.p_2(billingClientI, productId, type, 0), 5000L, null, billingClientI.c);
                                errorCode = 80;
                            }
                            Exception timeoutException;
                            try {
                                // A null future gives result l with tag 25, with no wait.
                                if (future == null) {
                                    billingResult = w3.r_2.l;
                                    billingClientI.f.w(i0_2.I(25, 2, billingResult));
                                    billingClientI.i(billingResult);
                                    break launch;
                                }
                                // Timeout and cancellation share the timeout path after the try
                                // (result m, tag 4). Any other exception gives l with tag 5. The
                                // specific catches must stay ahead of the Exception catch.
                                final Bundle bundle3 = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                final int responseCodeFromBundle = p_2.a(bundle3, "BillingClient");
                                final String billingResultDebugMessage = p_2.c(bundle3, "BillingClient");
                                if (responseCodeFromBundle != 0) {
                                    p_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCodeFromBundle);
                                    billingResult = w3.r_2.a(responseCodeFromBundle, billingResultDebugMessage);
                                    if (bundle3 != null) {
                                        errorCode = 23;
                                    }
                                    billingClientI.f.w(i0_2.I(errorCode, 2, billingResult));
                                    billingClientI.i(billingResult);
                                    break launch;
                                }
                                else {
                                    // On response code 0, the BUY_INTENT PendingIntent is passed
                                    // to ProxyBillingActivity, started from the calling activity,
                                    // and the result is k.
                                    final Intent intent3 = new Intent(activity, ProxyBillingActivity.class);
                                    intent3.putExtra("BUY_INTENT", (PendingIntent) bundle3.getParcelable("BUY_INTENT"));
                                    activity.startActivity(intent3);
                                    billingResult = w3.r_2.k;
                                    break launch;
                                }
                            }
                            catch (TimeoutException e3) {
                                timeoutException = e3;
                            } catch (CancellationException e4) {
                                timeoutException = e4;
                            }
                            catch (Exception e2) {
                                p_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e2);
                                billingResult = w3.r_2.l;
                                billingClientI.f.w(i0_2.I(5, 2, billingResult));
                                billingClientI.i(billingResult);
                                break launch;
                            }
                            p_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", timeoutException);
                            billingResult = w3.r_2.m;
                            billingClientI.f.w(i0_2.I(4, 2, billingResult));
                            billingClientI.i(billingResult);
                        } else {
                            billingResult = w3.r_2.t;
                            billingClientI.f.w(i0_2.I(12, 2, billingResult));
                        }
                    }

                    // The code is read after the block, so the steps below run for every outcome.
                    // Stored purchases are deleted before any refresh starts. A delete failure is
                    // only printed.
                    final int code = billingResult.b;
                    q7.n_2.a(f0_2.a);

                    ff.a_2.a();
                    final AppDatabase db = AppDatabase.getDatabase();
                    c8.a_2.f(db, "getDatabase(...)");
                    try {
                        db.purchaseDao().deleteAll();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // 7 and 0: item already owned or purchase flow started
                    if (code == 7 || code == 0) {
                        new Thread(new RefreshTask(10, billingManager)).start();
                    }
                }
            }
        }
    }

    @Override
    public void onTextEntered(String string) {
        // Kinds 6, 7 and 9 ignore the text. Kind 5 creates a local folder, kind 11 opens an FTP
        // path, and any other kind sets an SSH path.
        switch (this.kind) {
            case 5: {
                // selectedDirName is set before creation so the listing can highlight the new
                // folder. It is built from currentPath with a trailing slash plus the entered
                // text.
                final String name = StorageHelper.ensureTrailingSlash(((ActivityChooseLocalFolder) this.target).currentPath) + string;
                ((ActivityChooseLocalFolder) this.target).selectedDirName = new File(name).getName();
                boolean created;
                try {
                    // An exception counts as not created, so the storage access framework fallback
                    // below still gets a chance.
                    created = StorageHelper.createDirectory(name);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    created = false;
                }
                if (created) {
                    ((ActivityChooseLocalFolder) this.target).listDirectory(((ActivityChooseLocalFolder) this.target).currentPath, ((ActivityChooseLocalFolder) this.target).selectedDirName);
                }
                else if (StorageVolumeHelper.getDocumentFile(((ActivityChooseLocalFolder) this.target).baseContext, new File(((ActivityChooseLocalFolder) this.target).currentPath), true) != null) {
                    // fall back to the storage access framework
                    StorageVolumeHelper.getDocumentFile(((ActivityChooseLocalFolder) this.target).baseContext, new File(((ActivityChooseLocalFolder) this.target).currentPath), true).createDirectory(((ActivityChooseLocalFolder) this.target).selectedDirName);
                    ((ActivityChooseLocalFolder) this.target).listDirectory(((ActivityChooseLocalFolder) this.target).currentPath, ((ActivityChooseLocalFolder) this.target).selectedDirName);
                }
                else {
                    // Reached when direct creation fails and no DocumentFile is available for
                    // currentPath.
                    final String message = ((ActivityChooseLocalFolder) this.target).baseContext.getResources().getString(R.string.menu_new_item_already_exist) + " " + name;
                    StorageHelper.showToast(((ActivityChooseLocalFolder) this.target).self, message);
                }
                // No break, so the last case-insensitive match decides the selection.
                for (int i = 0; i < ((ActivityChooseLocalFolder) this.target).fileAdapter.items.size(); ++i) {
                    if (((File) ((ActivityChooseLocalFolder) this.target).fileAdapter.items.get(i)).getName().equalsIgnoreCase(string)) {
                        ((ActivityChooseLocalFolder) this.target).fileListView.setSelection(i);
                    }
                }
                break;
            }
            case 6:
            case 7:
            case 9:
                break;
            // Null text is ignored. A value ending in "/" goes through q41.m, and a leading "/" is
            // added when missing. The previous path is kept in lastError before the switch.
            case 11: {
                if (string != null) {
                    String path;
                    if (string.endsWith("/")) {
                        path = q41.m(string, 1, 0);
                    }
                    else {
                        path = string;
                    }
                    if (!path.startsWith("/")) {
                        path = "/".concat(path);
                    }
                    final RemoteExplorerActivityFTP activity = (RemoteExplorerActivityFTP) ((RemoteLongClickListener) this.target).activity;
                    activity.lastError = activity.currentPath;
                    activity.currentPath = path;
                    activity.goHomeRequested = true;
                    activity.pathOverride = path;
                    activity.showRemoteListing("23");
                }
                break;
            }
            // Unlike kind 11, null text throws here. "home/u" becomes "/home/u/", is stored as the
            // connection settings path, and the listing reloads with navigateTo("").
            default: {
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

    /**
     * Forwards to the SpeedDialView's G listener. When that listener returns false, h(false,
     * false) runs on the view. With no listener, the result is false.
     */
    @Override
    public boolean f(final v9.e_2 actionItem) {
        final v9.j_2 listener = ((SpeedDialView) this.target).G;
        if (listener != null) {
            final boolean handled = listener.f(actionItem);
            if (!handled) {
                ((SpeedDialView) this.target).h(false, false);
            }
            return handled;
        }
        return false;
    }

    /**
     * Hidden entries are always rejected. The delegate in target is asked first, and a null
     * delegate accepts everything else.
     */
    @Override
    public boolean b(final ed.e_2 entry) {
        return ((cd.a_2) this.target == null || ((cd.a_2) this.target).b(entry)) && !entry.c.isHidden();
    }

    /**
     * A false answer does nothing for every kind. Kinds 3 and 4 post "reload", kind 10 uploads,
     * and any other kind starts an SFTP transfer.
     */
    @Override
    public void onConfirm(final boolean confirmed) {
        switch (this.kind) {
            case 3: {
                if (confirmed) {
                    ke.c_2.b().e("reload");
                    break;
                }
                break;
            }
            case 4: {
                if (confirmed) {
                    ke.c_2.b().e("reload");
                    break;
                }
                break;
            }
            case 10: {
                if (confirmed) {
                    try {
                        // The upload is refused with an error message only when showNote is set
                        // and the current directory is the Windows root.
                        if (AppState2.getInstance().showNote && ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).isWindowsRoot) {
                            ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).showError("Cannot upload to Windows root directory!");
                        } else {
                            // get() blocks the calling thread until the upload task finishes.
                            new UploadTask2((LocalExplorerActivity) ((TaskRunnable) this.target).activity, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).sshSession, (ArrayList) ((TaskRunnable) this.target).files, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).remoteServer, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).remoteDirectory, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).currentPath, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).overwriteExisting, false, ((LocalExplorerActivity) ((TaskRunnable) this.target).activity).resumeTransfer).execute(new Void[0]).get();
                        }
                    }
                    // upload failures are ignored here
                    catch (Exception ex) {}
                    break;
                }
                break;
            }
            default: {
                if (confirmed) {
                    ((SftpTransferTask) this.target).activity.connectionManager = ConnectionManager.create();
                    AppState2.getInstance().connectionManager = ((SftpTransferTask) this.target).activity.connectionManager;
                    AppState2.getInstance().remotePath = ((SftpTransferTask) this.target).activity.currentRemotePath;
                    final SftpTransferTask transferTask = (SftpTransferTask) this.target;
                    final RemoteExplorerActivitySSH ssh = transferTask.activity;
                    final ArrayList files = transferTask.files;
                    final TransferCallback callback = transferTask.callback;
                    (ssh.transferThread = new Thread(new SftpTransferTask(ssh, files, callback))).start();
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position)
    {
        if (!q41.y((File) ((ActivityImportFile) this.target).fileAdapter.files.get(position), ".."))
        {
            AppState2.getInstance().summary.equalsIgnoreCase(((File) ((ActivityImportFile) this.target).fileAdapter.files.get(position)).getAbsolutePath());
        }
    }

    /**
     * A null target throws IllegalStateException with "Missing required properties:
     * rolloutAssignments". Otherwise the list is wrapped in y0_2.
     */
    public final y0_2 build() {
        String missing = "";
        if ((List) this.target == null) {
            missing += " rolloutAssignments";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new y0_2((List) this.target);
    }

    /**
     * Broadcasts action "shell_callback" with the content string, unchanged, as the "content"
     * extra, sent through the target's context.
     */
    public void sendShellCallback(String content) {
        byte[] contentBytes = content.getBytes();
        Charset charset = Charset.forName("UTF-8");
        new String(new byte[]{72, 101, 108, 108, 111, 32, 87, 111, 114, 108, 100, 33}, charset);
        String converted = new String(contentBytes, charset);
        Intent intent = new Intent();
        intent.setAction("shell_callback");
        intent.putExtra("content", content);
        ((Context) ((StatusBarTinter) target).context).sendBroadcast(intent);
    }

    /**
     * The whole handling holds the crash reporter's lock, so concurrent crashes are handled one at
     * a time. The debug line is written only when the tag is loggable at level 3.
     */
    public void uncaughtException(j0_2 settings, Thread thread, Throwable th) {
        o_2 crashReporter = (o_2) this.target;
        synchronized (crashReporter) {
            String message = "Handling uncaught exception \"" + th + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            // The crash time is taken before the task is scheduled, so it reflects when the
            // exception arrived.
            long now = System.currentTimeMillis();
            f6.s_2 task = crashReporter.e.A(new l_2(crashReporter, now, th, thread, settings));
            // Failures from z_2.a(task) are only logged, never rethrown, so this handler always
            // returns.
            try {
                z_2.a(task);
            } catch (TimeoutException e2) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e3) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e3);
            }
        }
    }
}
