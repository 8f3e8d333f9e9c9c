/*
 * normalize hands back the very object it got, so caller and result share one instance.
 */
package json;

import org.json.JSONObject;

/**
 * Prepares one host of a backup for reading. The backup keys the fields "0" to "15", as JsonExport
 * writes them, so a host object is read as it stands.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject normalize(JSONObject host) {
        return host;
    }
}
