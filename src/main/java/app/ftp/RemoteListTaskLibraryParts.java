// Library internals that the code shrinker merged into app.ftp.RemoteListTask, moved here unchanged: mode 0, the
// Mobile Ads web-view host that builds an ad URL in the background and loads it. No app caller creates mode 0 and
// its classes have no public API here, so this file is out of the build.
package app.ftp;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import com.google.android.gms.internal.ads.e9_2;
import com.google.android.gms.internal.ads.f9_2;
import com.google.android.gms.internal.ads.ts;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import strings.PathJoiner;
import u8.DialogBuilder;

final class RemoteListTaskLibraryParts {

    /**
     * Mode 0 is the only mode that doInBackground and onPostExecute handle; owner holds the host
     * whose fields both of them read.
     */
    public RemoteListTask(AdWebViewHost adWebViewHost) {
        this.mode = 0;
        this.owner = adWebViewHost;
    }

    /**
     * The params are not read. The request parameters and any extra parameters become a query, the
     * signals may rewrite it, and the encoded query is joined to the base URL.
     */
    private String buildAdUrl(Void... params) {
        AdWebViewHost host = (AdWebViewHost) owner;
        try {
            // Waits at most one second for the signals; on interruption, failure or timeout the
            // error is only logged and adData keeps its previous value, so the URL is still built
            // below.
            host.adData = (e9_2) host.signalsFuture.get(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            ts.h("", e);
        } catch (ExecutionException e2) {
            ts.h("", e2);
        } catch (TimeoutException e3) {
            ts.h("", e3);
        }
        // owner is read again as target; it is the same host object as above.
        AdWebViewHost target = (AdWebViewHost) owner;
        Uri.Builder appendEncodedPath = new Uri.Builder().scheme("https://").appendEncodedPath((String) rf.d.l());
        DialogBuilder dialogBuilder = target.requestParams;
        appendEncodedPath.appendQueryParameter("query", (String) dialogBuilder.query);
        appendEncodedPath.appendQueryParameter("pubId", (String) dialogBuilder.pubId);
        appendEncodedPath.appendQueryParameter("mappver", (String) dialogBuilder.appVersion);
        // Extra parameters follow query, pubId and mappver. appendQueryParameter adds rather than
        // replaces, so a map key with one of those names appears twice in the query.
        Map map = (Map) dialogBuilder.extraParams;
        for (String str : (Set<String>) map.keySet()) {
            appendEncodedPath.appendQueryParameter(str, (String) map.get(str));
        }
        // build holds only the request parameters at this point; the encoded query that is later
        // placed after "#" is taken from it.
        Uri build = appendEncodedPath.build();
        e9_2 signals = target.adData;
        // Without signals the URL is built from the request parameters alone; if processing them
        // throws, the unprocessed URL is kept.
        if (signals != null) {
            try {
                Context context = target.context;
                build = e9_2.c(build, signals.b.e(context));
            } catch (f9_2 e4) {
                ts.h("Unable to process ad data", e4);
            }
        }
        String s = target.getBaseUrl();
        String encodedQuery = build.getEncodedQuery();
        // The encoded query goes after "#" on the base URL, so it travels as a fragment rather
        // than as a query string.
        return PathJoiner.join(s, "#", encodedQuery);
    }
    /**
     * Returns the URL from buildAdUrl; for the same mode, onPostExecute casts its argument to
     * String.
     */
    public final Object doInBackground(Object... paramArrayOfParams) {
        switch (mode) {
            case 0:
                return this.buildAdUrl((Void[]) paramArrayOfParams);
        }
    }

    public final void onPostExecute(Object paramObject) {
        switch (mode) {
            case 0:
                AdWebViewHost host = (AdWebViewHost) obj;
                String str = (String) paramObject;
                // webView is read from the host only here, after the URL has been built.
                WebView webView = host.webView;
                // A null URL or a WebView that is gone is skipped without error.
                if (webView != null && str != null) {
                    webView.loadUrl(str);
                    return;
                }
                return;
        }
    }
}
