/*
 * Drives the Weather screen end to end under Robolectric. Each test opens the dashboard, clicks
 * its weather card and starts the Weather activity from the intent that click produced, then
 * answers the location permission screen the activity opens first. Weather data comes from a JSON
 * file of two observations, Paris and Tokyo, whose path is passed through a system property.
 * Weather icons are requested from a local HTTP server that records each path. Because the main
 * looper is paused, helpers either advance it explicitly (idle) or poll it while background work
 * finishes (waitFor); the tests then read view texts, dialogs, toasts and started activities.
 */
package com.example.liveearthcam

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdMobAdManager
import app.ads.AdManager
import app.data.CamsConfig
import com.example.liveearthcam.activities.PlacesSearchActivity
import com.example.liveearthcam.activities.Weather
import com.gun0912.tedpermission.TedPermissionActivity
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The Weather screen, opened from the dashboard's weather card, on an observations file the test writes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapGeocoder::class])
class WeatherTest {
    /**
     * Holds the observations file, which is deleted after each test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server's handler thread writes this list while the test thread reads it, hence a
     * concurrent list.
     */
    private val iconPaths = CopyOnWriteArrayList<String>()
    private lateinit var iconServer: HttpServer
    /**
     * Captured before setUp switches the default zone to UTC, so that tearDown can restore it.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; the icon base URL below reads that port back.
        iconServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every request is recorded by path only and answered 404 with no body (length -1), so
        // icon loading always fails, yet its URL can still be checked.
        iconServer.createContext("/") { ex -> iconPaths.add(ex.requestURI.path); ex.sendResponseHeaders(404, -1); ex.close() }
        iconServer.start()
        System.setProperty("weather.icon.base.url", "http://127.0.0.1:${iconServer.address.port}/img/wn/")
        val obs = tmp.newFile("observations.json")
        // Paris carries icon 03d and Tokyo carries 10n; their coordinates lie close to the device
        // fix set below and to the place the tests pick, 35.68,139.7.
        obs.writeText("""[
 {"coord":{"lat":48.85,"lon":2.35},"weather":[{"description":"scattered clouds","icon":"03d"}],
  "main":{"temp":21.6,"feels_like":20.5,"temp_min":19.2,"temp_max":23.9,"humidity":58},
  "wind":{"speed":4.0,"deg":240},"sys":{"sunrise":1718941620,"sunset":1718999880},"name":"Paris"},
 {"coord":{"lat":35.69,"lon":139.69},"weather":[{"description":"light rain","icon":"10n"}],
  "main":{"temp":17.2,"feels_like":16.0,"temp_min":15.0,"temp_max":18.0,"humidity":90},
  "wind":{"speed":2.0,"deg":90},"sys":{"sunrise":1718911620,"sunset":1718963880},"name":"Tokyo"}]""")
        System.setProperty("weather.observations.file", obs.path)
        // The expected sunrise and sunset strings are UTC clock times, so the default zone is
        // pinned here on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Cleared so that each test starts without a searched place or a remembered location left
        // by an earlier test in the same process.
        CamsConfig.weatherSearchLocation = null
        CamsConfig.lastLocation = null
        MapGeocoder.addresses = emptyList()
        // GPS is on, with a last known fix at 48.86,2.34 next to the Paris observation; the tests
        // expect the device location to show Paris.
        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        lm.setLocationEnabled(true)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.86; longitude = 2.34; time = 1 })
    }

    @After
    fun tearDown() {
        iconServer.stop(0)
        TimeZone.setDefault(zone)
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs whatever became due;
     * openWeather and the ad test need two seconds.
     */
    private fun idle(seconds: Long = 1) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /** Lets posted and background work run until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Polls for at most 10 s, every 20 ms, draining the main looper each time; on timeout it
        // returns quietly and leaves the caller's next assertion to report the failure.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Dashboard (as the splash starts it), weather card: the Weather screen the card starts. */
    private fun openWeather(): Weather {
        val dashboard = Intent(app, MainActivity::class.java).putExtra("OPEN_CHECK", "YES")
        val main = Robolectric.buildActivity(MainActivity::class.java, dashboard).setup().get()
        main.findViewById<View>(R.id.weatherCard).performClick()
        // Runs whatever the card click posted within two seconds before the started intents are
        // read.
        idle(2)
        // Drains the started-activity queue up to the Weather intent and skips any other activity
        // started on the way. If none is Weather, the sequence ends on null and first() throws
        // NoSuchElementException.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == Weather::class.java.name }
        return Robolectric.buildActivity(Weather::class.java, intent).setup().get()
    }

    /** Answers the location permission screen the Weather screen opened. */
    private fun answerPermission(weather: Weather, grant: Boolean = true): Weather {
        // The permission screen must be the next activity this Weather screen started; otherwise
        // assertEquals fails.
        val ask = shadowOf(weather).nextStartedActivity
        assertEquals(TedPermissionActivity::class.java.name, ask.component?.className)
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The permissions are set on the shadow application before the permission activity is
        // built, so its own check already sees them.
        if (grant) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
        val asker = Robolectric.buildActivity(TedPermissionActivity::class.java, ask).setup().get()
        if (!grant) {
            // On denial the result is delivered by hand with both permissions denied, and the
            // positive button of the alert then shown is clicked; the denied case expects Weather
            // to be finishing afterwards.
            asker.onRequestPermissionsResult(10, perms, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Lets the answer reach the Weather screen before the caller checks it.
        idle()
        return weather
    }

    /** Place search: the started PlacesSearchActivity hands back a picked place. */
    private fun pickPlace(weather: Weather, name: String, lat: Double, lon: Double) {
        weather.findViewById<View>(R.id.search_text).performClick()
        // The search field starts PlacesSearchActivity for a result. The test answers it directly
        // with RESULT_OK and the latitude, longitude and placeName extras instead of running that
        // activity.
        val started = shadowOf(weather).nextStartedActivityForResult
        assertEquals(PlacesSearchActivity::class.java.name, started.intent.component?.className)
        shadowOf(weather).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("latitude", lat).putExtra("longitude", lon).putExtra("placeName", name))
        idle()
    }

    @Test
    fun showsWeatherAtDeviceLocation() {
        val w = answerPermission(openWeather())
        assertEquals("Paris", text(w, R.id.city_name))
        // The file's 21.6 shows as 21 and its temp_max 23.9 as 23, so temperatures are cut to
        // whole degrees rather than rounded; feels_like keeps its decimal, 20.5.
        assertEquals("21", text(w, R.id.temperature_text))
        assertEquals("Scattered Clouds", text(w, R.id.weather_description))
        // The day name is today's weekday in the default locale, not a day taken from the file.
        assertEquals(SimpleDateFormat("EEEE", Locale.getDefault()).format(Date()), text(w, R.id.day_name))
        // Wind speed 4.0 is expected as 8.9 mph: 4.0 × 2.23694 = 8.947, shown to one decimal.
        assertEquals("8.9 mph", text(w, R.id.wind_speed))
        assertEquals("240.0 deg", text(w, R.id.wind_direction))
        assertEquals("23", text(w, R.id.max_temp))
        assertEquals("19", text(w, R.id.min_temp))
        assertEquals("58%", text(w, R.id.humidity))
        assertEquals("20.5", text(w, R.id.feels_like))
        // Sunrise 1718941620 lies 13620 s past the UTC midnight 1718928000, which is 03:47. Sunset
        // lies 71880 s past it, which is 19:58, shown as 07:58 PM.
        assertEquals("03:47 AM", text(w, R.id.sunrise))
        assertEquals("07:58 PM", text(w, R.id.sunset))
        assertEquals(View.VISIBLE, w.findViewById<View>(R.id.refresh_button).visibility)
        assertEquals(View.INVISIBLE, w.findViewById<View>(R.id.progress_bar).visibility)
        // The icon is requested in the background, so the test waits until the server has recorded
        // a path. distinct() tolerates the same icon being requested more than once.
        waitFor { iconPaths.isNotEmpty() }
        // Icon code 03d is appended to the base URL together with @4x.png.
        assertEquals(listOf("/img/wn/03d@4x.png"), iconPaths.distinct())
    }

    @Test
    fun offlineGpsOffAndDeniedStopTheScreen() {
        // The current network info is kept so it can be put back after the offline case.
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        cm.setActiveNetworkInfo(null)
        // Offline, the screen shows a dialog with a retry button and starts no permission screen.
        val offline = openWeather()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_retry))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(offline).nextStartedActivity)
        // Restored before the next two cases, which share this test and need the network.
        cm.setActiveNetworkInfo(online)

        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // With both GPS and network providers off, a dialog with a settings button appears after
        // permission, the progress bar stays visible, and refresh only shows a failure toast.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val gpsOff = answerPermission(openWeather())
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_settings))
        assertEquals(View.VISIBLE, gpsOff.findViewById<View>(R.id.progress_bar).visibility)
        gpsOff.findViewById<View>(R.id.refresh_button).performClick()
        assertEquals("Failed to refresh", ShadowToast.getTextOfLatestToast())

        val denied = answerPermission(openWeather(), grant = false)
        assertTrue(denied.isFinishing)
    }

    @Test
    fun pickedPlaceShowsItsWeatherAndName() {
        val w = answerPermission(openWeather())
        pickPlace(w, "Tokyo, Tokyo, Japan", 35.68, 139.7)
        assertEquals("Tokyo", text(w, R.id.city_name))
        assertEquals("Light Rain", text(w, R.id.weather_description))
        assertEquals("Tokyo, Tokyo, Japan", text(w, R.id.search_text))
    }

    @Test
    fun spokenPlaceIsChosenGeocodedAndShown() {
        // The geocoder shadow named in @Config is primed with a single Tokyo address, whose first
        // line is expected in the search field.
        MapGeocoder.addresses = listOf(Address(Locale.US).apply { latitude = 35.68; longitude = 139.7; setAddressLine(0, "Tokyo, Japan") })
        val w = answerPermission(openWeather())
        w.findViewById<View>(R.id.mic_button).performClick()
        val speech = shadowOf(w).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.action)
        // Speech returns two candidates. The first one fills the search field at once, and a
        // dialog lists the candidates as suggestions.
        shadowOf(w).receiveResult(speech.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("tokio", "tokyo")))
        assertEquals("tokio", text(w, R.id.search_text))
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_suggestions)
        // The dialog's list is not laid out on its own here, so it is measured and laid out at 800
        // by 800 to create its item views before the second item is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        list.getChildAt(1).findViewById<View>(R.id.suggestionText).performClick()
        // The picked suggestion resolves off the main thread, so the test polls until both the
        // city and the address line appear.
        waitFor { text(w, R.id.city_name) == "Tokyo" && text(w, R.id.search_text) == "Tokyo, Japan" }
        assertEquals("Tokyo", text(w, R.id.city_name))
        assertEquals("Tokyo, Japan", text(w, R.id.search_text))
    }

    @Test
    fun refreshReloadsLastPlaceAndLocationButtonTheDevice() {
        val w = answerPermission(openWeather())
        // After a place is picked, the location button switches back to the device's Paris weather
        // and clears the search text. Refresh then returns to the last picked place, Tokyo.
        pickPlace(w, "Tokyo", 35.68, 139.7)
        w.findViewById<View>(R.id.current_location_button).performClick()
        idle()
        assertEquals("Paris", text(w, R.id.city_name))
        assertEquals("", text(w, R.id.search_text))
        w.findViewById<View>(R.id.refresh_button).performClick()
        idle()
        assertEquals("Tokyo", text(w, R.id.city_name))
    }

    @Test
    fun locationButtonBeforeAFixAndFailedFetchesLeaveRefreshUsable() {
        val pending = openWeather()                             // permission not answered: no fix yet
        // Without a fix yet, the location button only shows a failure toast.
        pending.findViewById<View>(R.id.current_location_button).performClick()
        assertEquals("Failed to get location", ShadowToast.getTextOfLatestToast())

        val w = answerPermission(openWeather())
        File(System.getProperty("weather.observations.file")).writeText("[]")   // the weather service fails
        // After a failed fetch, refresh must be visible and the progress bar hidden, both after a
        // picked place and after the location button.
        val shown = { listOf(w.findViewById<View>(R.id.refresh_button).visibility, w.findViewById<View>(R.id.progress_bar).visibility) }
        pickPlace(w, "Tokyo", 35.68, 139.7)
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), shown())
        w.findViewById<View>(R.id.current_location_button).performClick()
        idle()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), shown())
    }

    @Test
    fun backShowsExitAdThenCloses() {
        // The interstitial request counter and the loading flags are reset so that no earlier
        // request or pending load affects this test.
        AdMobAdManager.controller.setInterstitialRequestCount(0)
        AdMobAdManager.controller.setInterstitialLoading(false)
        AdMobAdManager.controller.setSecondInterstitialLoading(false)
        val w = answerPermission(openWeather())
        // loadCount is set one below CamsConfig.adConfig.capping, the count at which this test
        // expects the back press to show the exit ad.
        AdManager.loadCount = CamsConfig.adConfig.capping - 1
        w.findViewById<View>(R.id.back_button).performClick()
        // The back press first shows an alert dialog and does not finish at once; the screen
        // finishes only after two seconds of main looper time.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(w.isFinishing)
        idle(2)
        assertTrue(w.isFinishing)
    }
}
