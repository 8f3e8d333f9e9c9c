/*
 * Sends one blocking form POST to the licence server with the purchase token, this device's
 * android_id and the stored licence code. It then compares the code sent back with the stored one.
 * Only a mismatch or a failure acts: pro is switched off and an event is posted on the EventBus.
 */
package billing;

import android.text.TextUtils;

import app.actions.Callback;
import app.crashreport.StatusBarTinter;
import app.util.AppState2;
import app.util.TlsConstants;
import com.google.android.gms.internal.ads.ax;
import input.InputUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Licence check of a purchase found in the history (Callback mode 23): the licence server must
 * confirm that the licence code stored on this device belongs to the purchase token. Without that
 * answer (rejected, unreachable, or no server address) the app goes back to the free version, as
 * for the marker code. Kind 1 is used when the calling thread already had a Looper; the work is
 * the same.
 */
public final class PurchaseRunnable implements Runnable {
    public final Callback callback;
    public final String purchaseToken;
    public final int kind;

    public PurchaseRunnable(Callback callback, String purchaseToken, int kind) {
        this.callback = callback;
        this.purchaseToken = purchaseToken;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The check comes from the StatusBarTinter that the callback targets. L is the stored code
        // that is sent and compared, and D is the android_id.
        ax check = (ax) ((StatusBarTinter) callback.target).data;
        String code = (String) check.L;
        boolean confirmed = false;
        try {
            FormBody.Builder params = new FormBody.Builder();
            params.add("purchase_token", purchaseToken);
            params.add("android_id", String.valueOf(check.D));
            params.add("register_token", code);
            Request.Builder request = new Request.Builder();
            request.url(InputUtils.decode(TlsConstants.blobA));
            request.method("POST", params.build());
            // execute blocks, so run must be on a worker thread. On the main thread Android
            // refuses the network call with an exception, which the catch turns into the free
            // version.
            Response response = new OkHttpClient().newCall(request.build()).execute();
            String body = response.body().string();
            // Confirmation needs status 200, a non-empty body other than not_available, and a JSON
            // register_token equal to the stored code. For example, stored ABC with the body
            // {"register_token":"ABC"} confirms.
            if (response.code() == 200 && !TextUtils.isEmpty(body) && !body.equals("not_available")) {
                confirmed = code.equals(new JSONObject(body).get("register_token").toString());
            }
        } catch (Exception e) {
        }
        // A confirmed purchase changes nothing here.
        if (!confirmed) {
            AppState2.getInstance().setPro(false);
            EventBus.getDefault().post("AEFD4A3EFE214A");
        }
    }
}
