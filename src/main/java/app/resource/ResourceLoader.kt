/*
 * Loads a resource of type T by relative directory and file name.
 */
package app.resource

import java.io.IOException

interface ResourceLoader<T> {
    @Throws(IOException::class)
    fun load(relativeDir: String, fileName: String): T?
}
