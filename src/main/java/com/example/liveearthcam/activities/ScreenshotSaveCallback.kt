/*
 * Receives the screenshot helper's result and, when it reports saved, passes the bitmap and
 * activity to CamsConfig.saveScreenshot.
 */
package com.example.liveearthcam.activities

import android.graphics.Bitmap
import app.data.CamsConfig
import screenshot.ScreenshotHelper

class ScreenshotSaveCallback(private val activity: LocationSearchActivity): ScreenshotHelper.Callback {
    override fun onCaptured(saved: Boolean, path: String?, bitmap: Bitmap?) {
        if (saved) {
            CamsConfig.saveScreenshot(bitmap!!, activity)
        }
    }

}
