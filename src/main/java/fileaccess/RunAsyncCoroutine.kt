/*
 * Suspending wrapper that returns the result of opener.execute.
 */
package fileaccess

suspend fun UriOpener.runAsyncCoroutine() = opener.execute()
