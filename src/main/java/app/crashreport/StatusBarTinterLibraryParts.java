// Library internals that the code shrinker merged into app.crashreport.StatusBarTinter, moved here unchanged:
// Crashlytics 18.6.2 settings request (headers, GET, JSON), crash-report payload builders and report sending,
// a chunk reader, protobuf batch encoding, an installation token result and a queue-recording slf4j logger.
// No app caller uses these and their classes have no public API here, so this file is out of the build.
package app.crashreport;

import android.text.TextUtils;
import android.util.Log;
import com.google.android.gms.internal.ads.q41;
import com.google.android.gms.internal.ads.x61;
import proto.ProtobufDataEncoder;
import tasks.LoadErrorEvent;
import app.tasks3.Task;
import tasks.TaskContinuation;
import requests.SettingsRequestInfo;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;
import strings.PathJoiner;
import app.listeners.CrashController;
import app.listeners.CrashSettingsCallback;
import app.listeners.FileCreatedEvent;
import streams.ChunkReader;
import streams.ChunkSource;
import crashmodel.ScrollController;
import crashmodel.ThreadInfo;
import billing.PurchaseResult;
import logs.EventLogger;
import recorded.RecordedEvent;
import levels.DelegateLogger;
import encoders.BaseEncoder;
import encoders.EncoderException;
import encoders.ValueEncoder;
import batches.LogBatch;
import crashlog.CrashLogger;
import reports.ReportCoordinator;
import app.json.JsonResult;
import tokens.TokenResult;
import tokens.TokenStatus;

/**
 * Three untyped slots, context, view and data, hold different things for each role. As a logger,
 * context is the name, data a Queue and view the DelegateLogger. As a request, they hold the URL,
 * query map and header map. As a settings parser, context is the URL and data a CrashLogger. The
 * builders read name, code or token from context, importance, code or expiry from view, and
 * frames, address or status from data.
 */
final class StatusBarTinterLibraryParts implements TaskContinuation, ChunkReader, EventLogger {

    @Override
    public final boolean isTraceEnabled() {
        // Always reports enabled, so callers never skip building trace arguments.
        return true;
    }

    @Override
    public final boolean isDebugEnabled() {
        // Debug is likewise always on, so every debug overload records an event.
        return true;
    }

    public static HashMap createAppInfoMap(SettingsRequestInfo info) {
        // This is a HashMap, so appendQuery later emits the entries in hash order, not in the
        // order they are put here.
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
        // Each header goes through putHeader into request.data, which must already be a Map as
        // createRequest builds it. A repeated name would replace the earlier value.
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

    @Override
    public final void trace(Object v, String format) {
        // The format string is not kept; only the argument goes into the recorded event.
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
        // In the logger role, context holds the name String.
        return (String) this.context;
    }

    @Override
    public final void info(String str) {
        log(null);
    }

    @Override
    public final void trace(Serializable v, String format, Object arg) {
        // Both arguments are recorded in call order; the format string is dropped.
        log(new Object[]{v, arg});
    }

    @Override
    public final void warn(String str) {
        log(null);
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
        // Unlike the other message-only overloads, this one records both the message and the
        // exception.
        log(new Object[]{message, t});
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
            // buff must have room for start plus length bytes; the cursor itself is not
            // bounds-checked.
            source.read(buff, start, length);
            // If read throws, the cursor is not advanced; the source is closed in every case.
            offset[0] += length;
        } finally {
            source.close();
        }
    }

    @Override
    public final void info(Throwable t) {
        log(null);
    }

    @Override
    public final void debug(Object v) {
        // Only the object is recorded, as a one-element array.
        log(new Object[]{v});
    }

    @Override
    public final LoadErrorEvent onSuccess(Object v) {
        // v must be a JsonResult or null; any other type throws ClassCastException before the null
        // check.
        JsonResult jsonResult = (JsonResult) v;
        String str = null;
        LoadErrorEvent result;
        // Null settings still produce a completed result, so the caller's chain goes on without
        // sending reports.
        if (jsonResult == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            result = x61.k(null);
        } else {
            // data must be a CrashSettingsCallback, context an Executor and view the session id
            // String. The exception-event task is obtained before sendReports is called on the
            // controller's report coordinator.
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
        // Key and value are recorded as a two-element array in that order.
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
        // view must be a DelegateLogger and data a Queue, or the casts throw.
        event.logger = (DelegateLogger) this.view;
        event.args = objArr;
        Thread.currentThread().getName();
        ((Queue) this.data).add(event);
    }

    // Expects a non-empty map: the first entry is read without checking.
    public static String appendQuery(String str, Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        // An empty map makes iterator.next throw NoSuchElementException.
        Map.Entry<String, String> entry = iterator.next();
        out.append((String) entry.getKey());
        out.append("=");
        // Null values become an empty assignment ("k="); other values are URL-encoded as UTF-8, so
        // {a: "x y"} gives "a=x+y".
        out.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        // Every further entry is prefixed with "&". For example, {a: "1", b: null} joins to
        // "a=1&b=", in the map's iteration order.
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
        // The same collect-then-throw check as buildFrameSet. A null name and a null address give
        // "Missing required properties: name address".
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
        // This message is built up front but used only when the body fails to parse as JSON.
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
                // Any exception while parsing the body is caught. It logs two warnings, the source
                // and then the raw body, and returns null instead of throwing.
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
        // context must be the URL String, and the given map becomes the query parameters that
        // appendQuery later encodes.
        String url = (String) this.context;
        StatusBarTinter requestBuilder = new StatusBarTinter();
        requestBuilder.context = url;
        requestBuilder.view = map;
        // Every request gets its own header map, so headers added to one request never reach
        // another.
        requestBuilder.data = new HashMap();
        ((Map) requestBuilder.data).put("User-Agent", "Crashlytics Android SDK/18.6.2");

        ((Map) requestBuilder.data).put("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_DEVELOPER_TOKEN");
        return requestBuilder;
    }

    public final void encodeBatch(LogBatch batch, ByteArrayOutputStream stream) throws IOException {
        Map encoders = (Map) this.context;
        // The encoder writes into stream. It receives the class-keyed map from context, the map
        // from view and the ValueEncoder from data.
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
            // view must be a non-empty map, since appendQuery reads its first entry unchecked.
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
            // Every header in data, including the ones createRequest added, is sent as a request
            // property before connecting.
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
            // The body stays null when the connection gives no input stream. The status code and
            // body go into the result with the constant 3 as-is.
            return new PurchaseResult(responseCode, body, 3);
        } finally {
            // The finally block runs on success and on any exception. It closes the stream first
            // and then disconnects, skipping whichever was never created.
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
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
        // context must be a String, view a Long and data a TokenStatus, or the casts throw.
        return new TokenResult((String) this.context, (Long) this.view, (TokenStatus) this.data);
    }
}
