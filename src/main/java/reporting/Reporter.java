/*
 * report returns at once. The POST is built and sent on a background thread, where OkHttp's
 * blocking execute does not hold up the caller. The three values go as form fields named
 * signature, purchase_token and purchase_time.
 */
package reporting;

import app.storage.UiThread;
import app.util.TlsConstants;
import input.InputUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends a newly saved purchase (signature, token, time) to the licence server. It runs in the
 * background; a failure, or a server address that decodes to nothing, sends nothing.
 */
public final class Reporter {
    private Reporter() {
    }

    public static void report(String signature, String purchaseToken, String purchaseTime) {
        UiThread.runInBackground(() -> {
            try {
                FormBody.Builder params = new FormBody.Builder();
                params.add("signature", signature);
                params.add("purchase_token", purchaseToken);
                params.add("purchase_time", purchaseTime);
                Request.Builder request = new Request.Builder();
                // The address is decoded again on every call.
                request.url(InputUtils.decode(TlsConstants.blobA));
                request.method("POST", params.build());
                // close releases the response and its connection. The reply's status and body are
                // never read.
                new OkHttpClient().newCall(request.build()).execute().close();
            } catch (Exception e) {
            }
        });
    }
}
