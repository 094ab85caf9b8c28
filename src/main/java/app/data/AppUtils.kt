/*
 * Static wrappers over platform services: @JvmStatic lets Java callers write AppUtils.share(...)
 * instead of going through INSTANCE. Each call stands alone and no state is kept between calls.
 */
package app.data

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.Toast

/** The app's one helper for messages, sharing or copying text and saving images to the media store. */
object AppUtils {
    @JvmStatic
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the new image's content URI as a string, or null when the media store insert fails.
     */
    @JvmStatic
    fun insertImage(resolver: ContentResolver, bitmap: Bitmap, title: String, description: String): String? =
        MediaStore.Images.Media.insertImage(resolver, bitmap, title, description)

    /**
     * Shares with an empty subject, so the receiving app gets only the body text.
     */
    @JvmStatic
    fun share(context: Context, text: String) = shareText(context, "", text)

    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label "text" is the clip's description, not part of the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    @JvmStatic
    fun shareText(context: Context, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        // The chooser makes the system ask each time instead of using a default app; its title is
        // fixed English text.
        context.startActivity(Intent.createChooser(intent, "Share via"))
    }
}
