/*
 * Starts the app the way Android does and saves an image of the splash screen. A local GeoNames
 * server is started first, and its address is set as a system property before the splash activity
 * is built. The test checks that the loading layout gives way to the agreement section after ten
 * seconds of main-looper time. It then lays out and draws the window into a PNG whose path can be
 * overridden with a system property.
 */
package com.example.liveearthcam

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import com.example.liveearthcam.activities.Starting_Point
import geonames.server.GeonamesServer
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Starts the app as Android does (the Application, then the launcher) and saves what it shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @Test
    fun splashShowsLoadingThenAgreement() {
        // Port 0 lets the server take any free port, which is why the base URL is read back from
        // it.
        val geonames = GeonamesServer.start(0, "stubs/data/geonames_places.json")
        System.setProperty("geonames.base.url", geonames.baseUrl)
        assertTrue(RuntimeEnvironment.getApplication() is ApplicationClass)
        val activity = Robolectric.buildActivity(Starting_Point::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.agreement_section).visibility)

        // Runs the splash's delayed work, which the visibility checks below depend on.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.agreement_section).visibility)
        assertTrue(activity.findViewById<Button>(R.id.START_BUTTON).isShown)

        val root = activity.window.decorView
        // Robolectric has no real screen, so the window is measured and laid out at an exact 1080
        // by 1920 before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.file property overrides the default output path.
        val out = File(System.getProperty("screenshot.file", "target/screenshots/start.png"))
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
        geonames.stop()
    }
}
