/*
 * Turns a bitmap into one line of Base64 text in three steps: scale it, compress it as JPEG at
 * quality 90, then encode the bytes.
 */
package image

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Encodes a bitmap as Base64 JPEG text, scaled down (aspect kept) to fit into the given size.
 */
object BitmapEncoder {

    fun encode(bitmap: Bitmap, size: ImageSize): String {
        // Capped at 1, so images are never enlarged; a 4000×3000 bitmap fitted into 1000×1000 gets
        // min(1, 0.25, 0.333) = 0.25, giving 1000×750.
        val scale = minOf(1f, size.width.toFloat() / bitmap.width, size.height.toFloat() / bitmap.height)
        val scaled = Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width * scale).toInt()),
            maxOf(1, (bitmap.height * scale).toInt()),
            true
        )
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
