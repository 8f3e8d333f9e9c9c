/*
 * A value type pairing a URI with a descendants flag. Equality and hashing both use the two
 * fields, so equal triggers share a hash code and collapse into one entry in sets or map keys.
 */
package app.work

import android.net.Uri

class ContentUriTrigger internal constructor(val isTriggerForDescendants: Boolean, val uri: Uri) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ContentUriTrigger
        if (uri != other.uri) return false
        return isTriggerForDescendants == other.isTriggerForDescendants
    }

    override fun hashCode(): Int {
        return uri.hashCode() * 31 + isTriggerForDescendants.hashCode()
    }
}
