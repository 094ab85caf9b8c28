/*
 * A single-method callback that hands a Throwable to its implementer.
 */
package app.search.json

interface ErrorCallback {
    fun onError(e: Throwable)
}
