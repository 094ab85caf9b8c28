/*
 * Captures the activity's window by drawing its root view onto a scaled canvas; the callback, the
 * enabled flag and the scale are set beforehand, and capture() reads them on each call.
 */
package screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

/** Draws the activity's content into a Bitmap scaled by the given factor and hands it to its callback. */
class ScreenshotHelper(private val activity: Activity) {
    interface Callback {
        fun onCaptured(success: Boolean, path: String?, bitmap: Bitmap?)
    }

    private var callback: Callback? = null
    private var enabled = false
    private var scale = 1f

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun capture() {
        val view = activity.window.decorView.rootView
        // A view not yet laid out has width or height 0, so it reports failure, as the disabled
        // case does.
        if (!enabled || view.width == 0 || view.height == 0) {
            callback?.onCaptured(false, null, null)
            return
        }
        // Example: a 1080×1920 view at scale 0.5 gives a 540×960 bitmap, and canvas.scale(0.5,
        // 0.5) fits the whole view into it.
        val bitmap = Bitmap.createBitmap(
            maxOf(1, (view.width * scale).toInt()), maxOf(1, (view.height * scale).toInt()), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        view.draw(canvas)
        callback?.onCaptured(true, null, bitmap)
    }
}
