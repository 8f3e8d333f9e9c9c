/*
 * Suspending wrapper that hands the uri to opener.openUri.
 */
package fileaccess

import android.net.Uri

suspend fun UriOpener.openUriCoroutine(uri : Uri) {
    opener.openUri(uri)
}
