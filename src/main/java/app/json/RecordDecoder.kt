/*
 * Decodes UTF-8 JSON bytes into a versioned payload through a subclass parser, rejects any other
 * version, and returns the data of each record.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.geojson.Point

abstract class RecordDecoder<DATA, DAO : Record<DATA>, RECORDS : RecordDecoder.Payload<DAO>> {

    protected abstract val expectedVersion: Int

    protected open val gson: Gson = GsonBuilder().run {
        registerTypeAdapter(Point::class.java, PointAdapter().nullSafe())
        create()
    }

    fun deserialize(data: ByteArray, validOnly: Boolean = true): List<DATA> {
        val payload = parse(String(data, Charsets.UTF_8))

        // Any version other than expectedVersion throws IllegalStateException, so no records are
        // returned.
        when (payload.version) {
            expectedVersion -> {
            }

            else -> error("Unsupported data version ${payload.version}")
        }

        return payload.records
            .asSequence()
            .filter { !validOnly || it.isValid() }
            .map { it.data }
            .toList()
    }

    protected abstract fun parse(json: String): RECORDS

    interface Payload<out DAO> {
        val version: Int
        val records: List<DAO>
    }
}
