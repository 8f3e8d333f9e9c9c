package app.crashreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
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
import com.google.android.gms.internal.ads.q41;
import com.google.android.gms.internal.ads.x61;

import proto.ProtobufDataEncoder;

import app.adapters.MenuItemClickListener;
import app.adapters.FileViewHolder2;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.RemoteExplorerActivityFTP;

import tasks.LoadErrorEvent;
import app.tasks3.Task;
import tasks.TaskContinuation;

import requests.SettingsRequestInfo;

import app.dialog.PathInputClickListener;


import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;


import org.json.JSONObject;

import strings.PathJoiner;

import app.listeners.CrashController;
import app.listeners.CrashSettingsCallback;
import app.listeners.UiTask;
import app.listeners.FileCreatedEvent;

import streams.ChunkReader;
import streams.ChunkSource;

import crashmodel.ScrollController;
import crashmodel.ThreadInfo;


import listeners.ClickListener;
import events.ListenerC;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import billing.PurchaseResult;

import app.actions.Callback;

import logs.EventLogger;

import recorded.RecordedEvent;

import levels.DelegateLogger;

import encoders.BaseEncoder;
import encoders.EncoderException;
import encoders.ValueEncoder;

import batches.LogBatch;

import crashlog.CrashLogger;

import org.apache.commons.net.ftp.FTPFile;

import app.storage.UiThread;

import reports.ReportCoordinator;

import app.json.JsonResult;

import tokens.TokenResult;
import tokens.TokenStatus;

/**
 * The three untyped fields change role with each constructor and method, and every method casts
 * them to the type it needs. A field set up for one role (a Map of headers, say) throws
 * ClassCastException in a method that expects another (a Context or a Queue).
 */
public final class StatusBarTinter implements TaskContinuation, ChunkReader, ListenerC, MenuItemClickListener, BillingClientStateListener, EventLogger {
    public static UiTask zipProgressTask;
    public Object data;
    public Object view;
    public Object context;

    @Override
    public final boolean isTraceEnabled() {
        // Always reports enabled, so callers never skip building trace arguments.
        return true;
    }

    @Override
    public final boolean isDebugEnabled() {
        return true;
    }

    public static HashMap createAppInfoMap(SettingsRequestInfo info) {
        HashMap hashMap = new HashMap();
        hashMap.put("build_version", (String) info.buildVersion);
        hashMap.put("display_version", (String) info.displayVersion);
        hashMap.put("source", Integer.toString(info.source));
        String str = info.instanceId;
        // The instance entry is added only when the id is non-empty; source is always sent as a
        // decimal string.
        if (!TextUtils.isEmpty(str)) {
            hashMap.put("instance", str);
        }
        return hashMap;
    }

    public static void addAppHeaders(StatusBarTinter request, SettingsRequestInfo info) {
        putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", (String) info.googleAppId);
        putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android");
        putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "18.6.2");
        putHeader(request, "Accept", "application/json");
        putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", (String) info.deviceModel);
        putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", (String) info.osBuildVersion);
        putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", info.osDisplayVersion);
        // installIdProvider must be a FileCreatedEvent; the installation id is fetched anew on
        // every call.
        putHeader(request, "X-CRASHLYTICS-INSTALLATION-ID", ((FileCreatedEvent) info.installIdProvider).getInstallIds().installationId);
    }

    /**
     * Null values are skipped, so missing device or app info leaves its header out instead of
     * sending "null".
     */
    public static void putHeader(StatusBarTinter request, String name, String value) {
        if (value != null) {
            ((Map) request.data).put(name, value);
        }
    }

    public StatusBarTinter(Activity activity) {
        this.data = activity;
    }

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

    public StatusBarTinter(Context context, String name) {
        this.view = StatusBarTinter.class.getSimpleName();
        this.data = name;
        this.context = context;
    }

    public StatusBarTinter(Activity activity, ClickListener listener) {
        this.view = activity;
        this.data = listener;
    }

    @Override
    public final void trace(Object v, String format) {
        log(new Object[]{v});
    }

    @Override
    public final void debug(String message) {
        log(null);
    }

    @Override
    public final void debug(String message, Throwable t) {
        log(null);
    }

    @Override
    public final void warn(String message, Throwable t) {
        log(null);
    }

    @Override
    public final void trace(String str) {
        log(null);
    }

    @Override
    public final void error(String message, Throwable t) {
        log(null);
    }

    @Override
    public final void info(Object v, String format) {
        log(new Object[]{v});
    }

    @Override
    public final String getName() {
        return (String) this.context;
    }

    @Override
    public final void info(String str) {
        log(null);
    }

    @Override
    public final void trace(Serializable v, String format, Object arg) {
        log(new Object[]{v, arg});
    }

    @Override
    public final void warn(String str) {
        log(null);
    }

    /**
     * Once billing setup finishes, the purchase history is queried; context must be a BillingClient.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult p) {
        ((BillingClient) this.context).queryPurchaseHistoryAsync("inapp", new Callback(23, this));
    }

    @Override
    public final void error(String str) {
        log(null);
    }

    @Override
    public final void warn(Object v, String format) {

        log(new Object[]{v});
    }

    @Override
    public final void error(Object v, String format) {
        log(new Object[]{v});
    }

    @Override
    public final void trace(Throwable t) {
        log(null);
    }

    @Override
    public final void info(String message, Exception t) {
        log(new Object[]{message, t});
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // This is the simple class name of the current activity. Menu actions apply only when it
        // equals "RemoteExplorerActivityFTP" (ignoring case), and context must then hold the
        // RemoteFile.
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
                    // Editing also records the row's adapter position, so the list can scroll back
                    // to it.
                    RemoteExplorerActivityFTP.scrollTargetPosition = ((FileViewHolder2) this.view).getAdapterPosition();
                }
                break;
        }

        // Always returns false, so the click is never reported as consumed; unknown item ids are
        // ignored.
        return false;
    }

    @Override
    public final void readChunk(ChunkSource source, int length) throws IOException {
        // context is the destination buffer and view a one-element int array used as the write
        // cursor. Each call fills length bytes at the cursor, then advances it; offset 0 and
        // length 16 leave the next call starting at 16.
        try {
            byte[] buff = (byte[]) this.context;
            int[] offset = (int[]) this.view;

            int start = offset[0];
            source.read(buff, start, length);
            // If read throws, the cursor is not advanced; the source is closed in every case.
            offset[0] += length;
        } finally {
            source.close();
        }
    }

    @Override
    public final void requestRefresh() {
        UiThread.runInBackground(new RefreshTask(9, this));
    }

    @Override
    public final void info(Throwable t) {
        log(null);
    }

    @Override
    public final void debug(Object v) {
        log(new Object[]{v});
    }

    @Override
    public final void onCompleted(boolean success) {
        // A failed operation does not trigger a refresh.
        if (success) {
            UiThread.runInBackground(new DeferredRefresh(7, this));
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final LoadErrorEvent onSuccess(Object v) {
        JsonResult jsonResult = (JsonResult) v;
        String str = null;
        LoadErrorEvent result;
        // Null settings still produce a completed result, so the caller's chain goes on without
        // sending reports.
        if (jsonResult == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            result = x61.k(null);
        } else {
            Task task = CrashController.logAppExceptionEvent(((CrashSettingsCallback) this.data).controller);
            CrashSettingsCallback callback = (CrashSettingsCallback) this.data;
            ReportCoordinator coordinator = callback.controller.reportCoordinator;
            Executor executor = (Executor) this.context;
            // The session id in view is passed only when sendCurrentSession is set; otherwise null
            // is passed.
            Task reportsTask = coordinator.sendReports(callback.sendCurrentSession ? (String) this.view : str, executor);
            Task[] taskArr = new Task[]{task, reportsTask};
            // The result completes only once both the exception-event task and the report-sending
            // task are done.
            result = x61.w((List) Arrays.asList(taskArr));
        }
        return result;
    }

    @Override
    public final void info(String key, String value) {
        log(new Object[]{key, value});
    }

    /**
     * Every logger overload ends here. Each call adds one RecordedEvent to the Queue held in data,
     * and view must be the DelegateLogger. Message-only overloads pass null, so their message text
     * and throwable are not recorded; only the object arguments are kept.
     */
    public final void log(Object[] objArr) {
        RecordedEvent event = new RecordedEvent();
        // Timestamp and thread name are read but not stored.
        System.currentTimeMillis();
        event.logger = (DelegateLogger) this.view;
        event.args = objArr;
        Thread.currentThread().getName();
        ((Queue) this.data).add(event);
    }

    // Expects a non-empty map: the first entry is read without checking.
    public static String appendQuery(String str, Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        Map.Entry<String, String> entry = iterator.next();
        out.append((String) entry.getKey());
        out.append("=");
        // Null values become an empty assignment ("k="); other values are URL-encoded as UTF-8, so
        // {a: "x y"} gives "a=x+y".
        out.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            out.append("&");
            out.append((String) next.getKey());
            out.append("=");
            out.append(next.getValue() != null ? URLEncoder.encode((String) next.getValue(), "UTF-8") : "");
        }
        String query = out.toString();
        return query.isEmpty() ? str : !str.contains("?") ? PathJoiner.concat(str, "?", query) : q41.n(str, !str.endsWith("&") ? "&".concat(query) : query);
    }

    /**
     * synchronized, so concurrent callers each schedule their fetch one after another.
     */
    public final synchronized void scheduleFetch() {
        UiTask uiTask = new UiTask(19, this);
        UiThread.runInBackground(new SftpTask(this, 13, uiTask));
    }

    public final ThreadInfo buildFrameSet() {
        String missing = "";
        // Every missing property is collected before throwing, so a null name and null frames give
        // "Missing required properties: name frames".
        if (this.context == null) {
            missing = " name";
        }
        if (this.view == null) {
            missing = missing.concat(" importance");
        }
        if (this.data == null) {
            missing = q41.n(missing, " frames");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // context holds the name, view the Integer importance and data the frame List.
        return new ThreadInfo((String) this.context, (Integer) this.view, (List) this.data);
    }

    public final ScrollController buildPayload() {
        String missing = "";
        if (this.context == null) {
            missing = " name";
        }
        if (this.view == null) {
            missing = missing.concat(" code");
        }
        if (this.data == null) {
            missing = q41.n(missing, " address");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // context holds the name, view the code String and data the Long address.
        return new ScrollController((String) this.context, (String) this.view, (Long) this.data);
    }


    public final JSONObject parseSettingsResponse(PurchaseResult response) {
        int responseCode = response.code;
        ((CrashLogger) this.data).logDebug("Settings response code was: " + responseCode);
        String requestedFrom = "Failed to parse settings JSON from " + (String) this.context;
        // Only 200 to 203 count as success; any other status, 204 included, returns null.
        boolean requestSuccess = responseCode == 200 || responseCode == 201 || responseCode == 202 || responseCode == 203;
        if (!requestSuccess) {
            CrashLogger logger = (CrashLogger) this.data;
            String failure = q41.q("Settings request failed; (status: ", responseCode, ") from ").append((String) this.context).toString();
            // Level 6 is Log.ERROR; the failure is printed only when the logger allows that level.
            if (logger.isLoggable(6)) {
                Log.e("FirebaseCrashlytics", failure, null);
            }
            return null;
        } else {
            String responseBody1 = response.message;
            try {
                JSONObject jsonObject = new JSONObject(responseBody1);
                return jsonObject;
            } catch (Exception exception) {
                ((CrashLogger) this.data).logWarning(requestedFrom, exception);
                ((CrashLogger) this.data).logWarning("Settings response " + responseBody1, null);
                return null;
            }
        }
    }

    /**
     * The new request keeps the URL in context, the query parameters in view and the headers in
     * data. Headers added later through putHeader go into the same map.
     */
    public final StatusBarTinter createRequest(HashMap map) {
        String url = (String) this.context;
        StatusBarTinter requestBuilder = new StatusBarTinter();
        requestBuilder.context = url;
        requestBuilder.view = map;
        requestBuilder.data = new HashMap();
        ((Map) requestBuilder.data).put("User-Agent", "Crashlytics Android SDK/18.6.2");

        ((Map) requestBuilder.data).put("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_DEVELOPER_TOKEN");
        return requestBuilder;
    }

    public final void encodeBatch(LogBatch batch, ByteArrayOutputStream stream) throws IOException {
        Map encoders = (Map) this.context;
        ProtobufDataEncoder encoder = new ProtobufDataEncoder(stream, encoders, (Map) this.view, (ValueEncoder) this.data);
        BaseEncoder batchEncoder = (ValueEncoder) encoders.get(LogBatch.class);
        // The encoder map in context is keyed by class. Without an entry for LogBatch nothing is
        // written and EncoderException is thrown.
        if (batchEncoder == null) {
            throw new EncoderException("No encoder for " + String.valueOf(LogBatch.class));
        }
        batchEncoder.encode(batch, encoder);
    }

    /**
     * Sends a GET to the URL in context, with the query map in view and the headers map in data.
     * This is the layout createRequest builds.
     */
    public final PurchaseResult performGet() throws IOException {
        String body = null;
        InputStream stream = null;
        HttpsURLConnection connection = null;
        try {
            String url = appendQuery((String) this.context, (Map) this.view);
            String message = "GET Request URL: " + url;
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null);
            }
            connection = (HttpsURLConnection) new URL(url).openConnection();
            // Both timeouts are 10000 ms, so a silent server fails after 10 s rather than hanging
            // the caller.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.data).entrySet()) {
                connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // HttpURLConnection throws IOException here for status 400 or above, so those
            // responses leave as exceptions rather than as a PurchaseResult.
            stream = connection.getInputStream();
            if (stream != null) {
                // The body is read as UTF-8 in 8192-char chunks until read returns -1.
                Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                char[] buffer = new char[8192];
                StringBuilder builder = new StringBuilder();
                while (true) {
                    int read = reader.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    builder.append(buffer, 0, read);
                }
                body = builder.toString();
            }
            return new PurchaseResult(responseCode, body, 3);
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final AlertDialog showAlertDialog(String message) {
        AlertDialog.Builder builder;
        try {
            // view must be a Context here. If loading the icon or building the dialog fails, it is
            // rebuilt without the icon and with the other click-listener variant.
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
        View dialogView = ((LayoutInflater) ((Context) this.view).getSystemService("layout_inflater")).inflate(R.layout.dialog_response, null);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.tv_dialog_response)).setText(message);
        AlertDialog dialog = builder.create();
        // Storing the dialog overwrites context, so code that read context before this call now
        // sees the dialog.
        this.context = dialog;
        return dialog;
    }

    public final AlertDialog showZipDialog() {
        AlertDialog.Builder builder;
        try {
            // data must be the Context here; view is replaced below by the progress TextView.
            Drawable icon = StorageHelper.getDrawableCompat((Context) this.data, R.drawable.ic_zip_download_24px);
            builder = new AlertDialog.Builder((Context) this.data);
            builder.setIcon(icon);
            builder.setTitle(R.string.dialog_title_creating_zip);
            builder.setCancelable(false);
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
        this.view = (TextView) dialogView.findViewById(R.id.tv_zipping_response);
        // zipProgressTask is static, so each new zip dialog replaces the task of the one before.
        zipProgressTask = new UiTask(16, this);
        AlertDialog dialog = builder.create();
        this.context = dialog;
        return dialog;
    }

    public final void initializeAds() {
        LinearLayout branding = (LinearLayout) ((View) this.view).findViewById(R.id.adViewPlaceHolder);
        AdView adView = (AdView) ((View) this.view).findViewById(R.id.adView);
        // When the flag is set, all ad views are hidden; a missing view is swallowed so the screen
        // still opens.
        if (AppState2.getInstance().flag) {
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
            List testDevices = Collections.singletonList("74FE89A49EF5D26F031BEEE87CB2F6E6");
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());

            AdBannerLoader loader = new AdBannerLoader(this, adView);
            Context appContext = (Context) this.context;
            MobileAds.initialize(appContext, status -> loader.load());
        }
    }

    public final TokenResult buildTokenResult() {
        String missing = "";
        // Only the expiration timestamp is required; token (context) and status (data) may be
        // null.
        if (this.view == null) {
            missing = " tokenExpirationTimestamp";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new TokenResult((String) this.context, (Long) this.view, (TokenStatus) this.data);
    }
}
