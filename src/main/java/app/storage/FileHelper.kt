/*
 * Turns a context and relative path into a directory, then a name within it into a file.
 */
package app.storage

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Encapsulates [File] instantiating
 */
interface FileHelper {
    @Throws(IOException::class)
    fun resolveDirectory(context: Context, relativeDir: String): File
    fun resolveFile(directory: File, file: String): File
}
