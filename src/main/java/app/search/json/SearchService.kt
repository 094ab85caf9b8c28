/*
 * Holds the dependencies of a search service: app info, UUID and time providers, an engine
 * factory, a JSON serializer and a bitmap encoder, plus a user agent and an event parser taken as
 * plain constructor parameters.
 */
package app.search.json

import android.graphics.Bitmap

import com.mapbox.search.internal.bindgen.EngineOptions
import com.mapbox.search.internal.bindgen.SearchEngineInterface

import core.AppInfo

import image.BitmapEncoder
import image.ImageSize

import utils.UUIDProvider
import utils.TimeFormatter

internal class SearchService(

    providedUserAgent: String,

    private val appInfo: AppInfo?,

    private val uuidProvider: UUIDProvider,

    private val coreEngineProvider: (EngineOptions) -> SearchEngineInterface,

    eventJsonParser: SearchEventParser,

    private val formattedTimeProvider: TimeFormatter,

    private val jsonSerializer: (Any) -> String,

    private val bitmapEncoder: (Bitmap) -> String = DefaultBitmapEncoder
) {

    // Encodes bitmaps at the default image size
    private object DefaultBitmapEncoder : (Bitmap) -> String {
        /**
         * Used only when the caller passes no bitmapEncoder of its own.
         */
        override fun invoke(bitmap: Bitmap) = BitmapEncoder.encode(bitmap, defaultImageSize)
    }

    private companion object {

        /**
         * The width and height that the default encoder hands to BitmapEncoder.encode for every
         * bitmap.
         */
        val defaultImageSize = ImageSize(400, 90)
    }
}
