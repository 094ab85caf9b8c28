/*
 * Resolves a file under a context-relative directory through FileHelper and returns its bytes.
 */
package app.resource

import android.content.Context
import app.storage.FileHelper
import java.io.IOException

class ByteArrayLoader(private val context: Context, private val fileHelper: FileHelper) :
    ResourceLoader<ByteArray> {

    @Throws(IOException::class)
    override fun load(relativeDir: String, fileName: String): ByteArray {
        val dir = fileHelper.resolveDirectory(context, relativeDir)
        val resourceFile = fileHelper.resolveFile(dir, fileName)

        // A missing file yields an empty array rather than null or an exception.
        return if (resourceFile.exists()) resourceFile.readBytes() else ByteArray(0)
    }
}
