/*
 * Contract that builds a JsonResult from a source object and a JSONObject, possibly throwing
 * JSONException.
 */
package app.json;

import androidx.datastore.preferences.protobuf.h_2;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {
    JsonResult parse(h_2 source, JSONObject jsonObject) throws JSONException;
}
