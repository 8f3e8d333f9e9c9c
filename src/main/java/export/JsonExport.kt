/*
 * toJson builds one host's object, and write saves finished text and then reports; nothing here
 * joins the objects into the array.
 */
package export

import models.ServerModel
import org.json.JSONObject
import progress.ExportCallback
import java.io.File

/**
 * Writes the host backup read back by ActivitySettings: a JSON array with one object per host,
 * keyed "0" to "15" as the import reads them.
 */
object JsonExport {
    /**
     * Null strings become "", so all sixteen keys are always present. Numbers and booleans go in
     * as JSON values, except keepAliveInterval, which is stored as text; e.g. 30 becomes "30".
     */
    fun toJson(server: ServerModel): JSONObject {
        val json = JSONObject()
        json.put("0", server.id)
        json.put("1", server.order)
        json.put("2", server.type ?: "")
        json.put("3", server.username ?: "")
        json.put("4", server.password ?: "")
        json.put("5", server.localFolder ?: "")
        json.put("6", server.remoteDir ?: "")
        json.put("7", server.server ?: "")
        json.put("8", server.encoding ?: "")
        json.put("9", server.authMode)
        json.put("10", server.tlsVersion ?: "")
        json.put("11", server.port)
        json.put("12", server.sendKeepAlive)
        json.put("13", server.isImplicit)
        json.put("14", server.keepAliveInterval.toString())
        json.put("15", server.remoteDir ?: "")
        return json
    }

    /** Writes text to file, then tells callback how many hosts went into it. */
    fun write(text: String, file: File, callback: ExportCallback, count: Int, title: String) {
        // writeText replaces any existing content; if it throws, the callback is never filled or
        // finished.
        file.writeText(text)
        callback.file = file
        callback.count = count
        callback.finish(title, false)
    }
}
