/*
 * Robolectric tests for the live earth map screen. They build on MapScreenTest's helpers to place
 * the device, open the screen from the dashboard card, answer permission prompts, drag the map and
 * wait for a condition. Most tests start at openAtEiffel, which returns only once the address for
 * the device location is shown, so the map has loaded and the camera is known. The tests cover the
 * location circle and camera, the offline and GPS-off dialogs, zoom, traffic, tilt and map styles,
 * voice search, share and screenshot, a late address lookup, and taps made before the map exists.
 */
package com.example.liveearthcam

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.cardview.widget.CardView
import app.ads.AppLovinAdManager
import app.ads.AdMobAdManager
import com.example.liveearthcam.activities.LiveEarthMap
import com.google.android.gms.maps.GoogleMap
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Locale
import java.util.concurrent.CountDownLatch

class LiveMapTest : MapScreenTest() {
    /** Opens the live map from the dashboard with the device at the Eiffel Tower and the permission answered. */
    private fun openAtEiffel(): LiveEarthMap {
        // The address text showing "Eiffel Tower, Paris" marks the point where the fix and its
        // address lookup have both finished.
        deviceAt(eiffel)
        val map = openFromDashboard<LiveEarthMap>(R.id.liveEarthMapCard)
        answerPermissions(map)
        idleUntil { map.text(R.id.tvAddressInput) == "Eiffel Tower, Paris" }
        return map
    }

    /**
     * Shortcut to the camera. The !! fails if the map has not loaded.
     */
    private val LiveEarthMap.camera get() = googleMap!!.cameraPosition

    @Test
    fun showsDeviceLocationAndTheAddressUnderTheMap() {
        val map = openAtEiffel()
        // The device is drawn as a circle of radius 18.0, and the camera centres on it at zoom 18.
        assertTrue(map.googleMap!!.circles.any { it.center == eiffel && it.radius == 18.0 })
        assertEquals(eiffel, map.camera.target)
        assertEquals(18f, map.camera.zoom)
        drag(map.googleMap!!, louvre)
        idleUntil { map.text(R.id.tvAddressInput) == "Louvre, Paris" }
    }

    @Test
    fun offlineShowsNoInternetDialog_retryReopens_exitCloses() {
        // Opening offline shows the no-internet dialog. Retry finishes this screen and starts it
        // again. The new one is built from that intent, is still offline, shows the dialog again,
        // and exit closes it.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val map = openFromDashboard<LiveEarthMap>(R.id.liveEarthMapCard)
        click(ShadowDialog.getLatestDialog(), R.id.btn_retry)
        assertTrue(map.isFinishing)
        val again = launch<LiveEarthMap>(shadowOf(map).nextStartedActivity)
        click(ShadowDialog.getLatestDialog(), R.id.btn_exit)
        assertTrue(again.isFinishing)
    }

    @Test
    fun gpsOffShowsGpsDialog_settingsOpensLocationSettings_exitCloses() {
        grantLocation()
        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Both providers are off, so the GPS dialog appears once permission is answered.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // Each button gets a freshly opened screen. Settings opens the location settings and keeps
        // the map open; only exit finishes it.
        for (button in listOf(R.id.btn_settings, R.id.btn_exit)) {
            val map = openFromDashboard<LiveEarthMap>(R.id.liveEarthMapCard)
            answerPermissions(map)
            click(ShadowDialog.getLatestDialog(), button)
            if (button == R.id.btn_settings) assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).nextStartedActivity.action)
            assertEquals(button == R.id.btn_exit, map.isFinishing)
        }
    }

    @Test
    fun zoomTrafficTiltStylesMyLocationAndClose() {
        val map = openAtEiffel()
        val gm = map.googleMap!!
        fun tap(id: Int) = click(map, id)
        fun highlighted(card: Int) = map.findViewById<CardView>(card).cardBackgroundColor.defaultColor == map.getColor(R.color.lightshade)
        fun style(raw: Int) = map.resources.openRawResource(raw).bufferedReader().readText()

        // Zoom starts at 18: in gives 19, and two outs give 17.
        tap(R.id.btnZoomIn); assertEquals(19f, map.camera.zoom)
        tap(R.id.btnZoomOut); tap(R.id.btnZoomOut); assertEquals(17f, map.camera.zoom)
        tap(R.id.imgTrafficMap); assertTrue(gm.isTrafficEnabled)
        tap(R.id.imgTrafficMap); assertFalse(gm.isTrafficEnabled)
        // Tilting up sets tilt 70 without changing zoom and shows the tilt-down button. Tilting
        // down sets tilt 10 and lowers zoom by one, 17 to 16.
        tap(R.id.btnTiltUp)
        assertEquals(70f, map.camera.tilt); assertEquals(17f, map.camera.zoom)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.btnTiltDown).visibility)
        tap(R.id.btnTiltDown)
        assertEquals(10f, map.camera.tilt); assertEquals(16f, map.camera.zoom)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.btnTiltUp).visibility)

        // Satellite is the starting type and its card starts highlighted. Night and default both
        // use MAP_TYPE_NORMAL and differ only by their raw style JSON. Only the last tapped card
        // is highlighted.
        assertTrue(highlighted(R.id.cardMapSatellite)); assertEquals(GoogleMap.MAP_TYPE_SATELLITE, gm.mapType)
        tap(R.id.cardMapNight)
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, gm.mapType); assertEquals(style(R.raw.style_json), gm.mapStyle.json)
        assertTrue(highlighted(R.id.cardMapNight)); assertFalse(highlighted(R.id.cardMapSatellite))
        tap(R.id.cardMapTerrain); assertEquals(GoogleMap.MAP_TYPE_TERRAIN, gm.mapType); assertTrue(highlighted(R.id.cardMapTerrain))
        tap(R.id.cardMapDefaulyt)
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, gm.mapType); assertEquals(style(R.raw.style_standard), gm.mapStyle.json)
        assertTrue(highlighted(R.id.cardMapDefaulyt)); assertFalse(highlighted(R.id.cardMapTerrain))
        tap(R.id.cardMapSatellite); assertEquals(GoogleMap.MAP_TYPE_SATELLITE, gm.mapType); assertTrue(highlighted(R.id.cardMapSatellite))

        // After dragging away to zoom 12, my-location returns to the device at zoom 18.
        drag(gm, louvre, 12f)
        tap(R.id.myCurrentLocation)
        assertEquals(eiffel, map.camera.target); assertEquals(18f, map.camera.zoom)
        tap(R.id.imgClose)
        assertTrue(map.isFinishing)
    }

    @Test
    fun spokenPhrasesOfferSuggestions_theChosenOneIsFound() {
        val map = openAtEiffel()
        click(map, R.id.imgVoiceInput)
        // The first phrase fills the address field. Choosing another one looks it up and moves the
        // camera there.
        speak(map, "lover", "louvre")
        assertEquals("lover", map.text(R.id.tvAddressInput))
        choose("louvre")
        idleUntil { map.camera.target == louvre }
        assertEquals("Louvre, Paris", map.text(R.id.tvAddressInput))
    }

    @Test
    fun shareSendsAddressAndMapLink_screenshotIsSaved() {
        val map = openAtEiffel()
        map.findViewById<View>(R.id.imgShareMap).performClick()
        // The shared text starts with the shown address and holds a map link with the device's
        // coordinates.
        val text = sharedText(map)
        assertTrue(text, text.startsWith("Address:\nEiffel Tower, Paris"))
        assertTrue(text, text.contains("http://www.google.com/maps?daddr=48.8584,2.2945"))
        assertScreenshotSaved(map, R.id.imgShareStorage)
    }

    @Test
    fun aLookupForAnEarlierPanThatFinishesLastDoesNotReplaceTheAddress() {
        val map = openAtEiffel()
        // The Louvre address blocks in getAddressLine until the latch opens. Its lookup, started
        // by the first drag and settle, therefore finishes after Lyon's.
        val louvreAnswers = CountDownLatch(1)
        val slowLouvre = object : Address(Locale.US) {
            override fun getAddressLine(index: Int): String? { louvreAnswers.await(); return super.getAddressLine(index) }
        }.apply { setAddressLine(0, "Louvre, Paris"); latitude = louvre.latitude; longitude = louvre.longitude }
        MapGeocoder.addresses = listOf(slowLouvre, address("Lyon, France", lyon))
        drag(map.googleMap!!, louvre); settle()
        drag(map.googleMap!!, lyon)
        // The Louvre's lookup answers only after Lyon's address is shown.
        val looper = shadowOf(Looper.getMainLooper())
        // Waits up to 250 times 20 ms, about 5 s, for Lyon to show while the Louvre lookup is
        // still blocked; then it is released.
        repeat(250) { if (map.text(R.id.tvAddressInput) != "Lyon, France") { Thread.sleep(20); looper.idle() } }
        louvreAnswers.countDown()
        idleUntil { true }
        // The late Louvre answer must change neither the shown address nor the shared text.
        assertEquals("Lyon, France", map.text(R.id.tvAddressInput))
        map.findViewById<View>(R.id.imgShareMap).performClick()
        assertTrue(sharedText(map).startsWith("Address:\nLyon, France"))
    }

    @Test
    @Config(shadows = [NoBackendGeocoder::class])
    fun aGeocoderWithoutBackendLeavesTheLookupToItsToast() {
        deviceAt(eiffel)
        answerPermissions(openFromDashboard<LiveEarthMap>(R.id.liveEarthMapCard))
        idleUntil { latestToast() == "Fetching address" }
    }

    @Test
    fun stylesAndTiltTappedBeforeTheMapHasLoadedDoNothing() {
        deviceAt(eiffel)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("OPEN_CHECK", "YES")).setup().get()
        click(main, R.id.liveEarthMapCard)
        // Only create is run, so the map has not loaded and googleMap is still null.
        val map = Robolectric.buildActivity(LiveEarthMap::class.java, shadowOf(main).nextStartedActivity).create().get()
        assertNull(map.googleMap)
        for (id in listOf(R.id.cardMapDefaulyt, R.id.cardMapSatellite, R.id.cardMapNight, R.id.cardMapTerrain, R.id.btnTiltUp, R.id.btnTiltDown)) {
            // No interstitial is ready yet, as on a first run, so the tap acts at once.
            AdMobAdManager.controller.run { setInterstitialAd(null); setSecondInterstitialAd(null) }
            // Both ad networks' interstitials are cleared before every tap.
            AppLovinAdManager.run { primaryInterstitial = null; secondaryInterstitial = null }
            map.findViewById<View>(id).performClick()
        }
        settle()
        // After settling, the type is still satellite and tilt-up is still visible, so none of the
        // early taps took effect.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.googleMap!!.mapType)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.btnTiltUp).visibility)
    }
}
