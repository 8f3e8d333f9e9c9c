/*
 * Suspending wrapper that passes the uri and triggering input event to opener.
 */
package fileaccess

import android.net.Uri
import android.view.InputEvent

suspend fun UriOpener.openUriEventCoroutine ( uri : Uri, event : InputEvent ) {
    opener.openUri(uri, event)
}
