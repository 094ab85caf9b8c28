/*
 * Converts a geo point to and from a two-element JSON array, longitude first and latitude second,
 * using helpers that open and close the array around a callback.
 */
package app.json

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.mapbox.geojson.Point

class PointAdapter : TypeAdapter<Point>() {

    override fun write(writer: JsonWriter, value: Point?) {
        // A null point throws IllegalStateException here, but the decoder registers this adapter
        // with nullSafe, so nulls are handled before reaching it.
        checkNotNull(value).let {
            writeArray(writer) {
                it.value(value.longitude())
                it.value(value.latitude())
            }
        }
    }

    override fun read(reader: JsonReader): Point {
        return readFromArray(reader) { Point.fromLngLat(it.nextDouble(), it.nextDouble()) }
    }

    private companion object {

        fun <T> readFromArray(reader: JsonReader, readElement: (JsonReader) -> T): T {
            reader.beginArray()
            val result = readElement(reader)
            reader.endArray()
            return result
        }

        fun writeArray(writer: JsonWriter, writeElement: (JsonWriter) -> Unit) {
            writer.beginArray()
            writeElement(writer)
            writer.endArray()
        }
    }
}
