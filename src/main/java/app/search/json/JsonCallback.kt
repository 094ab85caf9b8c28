/*
 * A single-method callback that hands a JSON string to its implementer.
 */
package app.search.json

interface JsonCallback {
    fun onEvent(json: String)
}
