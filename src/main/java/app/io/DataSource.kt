package app.io

import java.io.IOException
import stream.DataStream

/**
 * Source of data that can be opened and released
 */
interface DataSource {

    /**
     * Opens the source
     */
    @Throws(IOException::class)
    fun openSource(): DataStream

    /**
     * Releases the resources held by this source
     */
    fun release()

}
