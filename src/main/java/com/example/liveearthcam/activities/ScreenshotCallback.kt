/*
 * Saves the bitmap through CamsConfig when a capture succeeds, and ignores failed captures and the
 * path.
 */
package com.example.liveearthcam.activities

import android.graphics.Bitmap
import app.data.CamsConfig
import screenshot.ScreenshotHelper

class ScreenshotCallback(private val play: Cam_Play) : ScreenshotHelper.Callback {
    override fun onCaptured(success: Boolean, path: String?, bitmap: Bitmap?) {
        if (success) {
            CamsConfig.saveScreenshot(bitmap!!, play)
        }
    }
}
