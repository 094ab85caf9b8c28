/*
 * A parsed entry that reports its own validity and exposes its data.
 */
package app.json

interface Record<out T> {
    fun isValid(): Boolean
    val data: T
}
