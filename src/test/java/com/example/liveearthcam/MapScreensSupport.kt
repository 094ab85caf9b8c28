/*
 * Supports the Robolectric tests of the map, place and saved-location screens. A Geocoder shadow
 * answers every instance from one shared address list. A GeoNames server is started once per JVM
 * from a temporary JSON file. MapScreenTest resets both before each test and enables the location
 * providers. Its helpers then grant permissions, place the device, advance the main looper,
 * rebuild the activities a screen starts from their recorded intents and hand results back. The
 * reading helpers consume Robolectric's queues of started activities, so a screen must already
 * have started the permission screen, speech request or share sheet before answerPermissions,
 * answer, speak or sharedText read it.
 */
package com.example.liveearthcam

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.*
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.*
import com.google.android.gms.maps.model.*
import com.gun0912.tedpermission.TedPermissionActivity
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import geonames.server.GeonamesServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * Android's geocoder for the screen tests (Robolectric's answers per instance, and its forward lookup on SDK 35 times out):
 * by name, the addresses whose line holds the name; by point, those within about 1 km, nearest first.
 */
@Implements(Geocoder::class)
class MapGeocoder {
    companion object {
        @Volatile @JvmStatic var addresses: List<Address> = emptyList()
    }

    /**
     * Pairs each address with its straight-line distance in degrees, keeps those under 0.01 and
     * returns at most max, nearest first. Ties keep list order because sortedBy is stable. From
     * the Eiffel point the Louvre lies hypot(0.0022, 0.0431) ≈ 0.043 away, so only the Eiffel
     * address comes back. No match gives an empty list, never null.
     */
    @Implementation
    protected fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        addresses.map { it to Math.hypot(it.latitude - lat, it.longitude - lng) }
            .filter { it.second < 0.01 }.sortedBy { it.second }.map { it.first }.take(max)

    @Implementation(minSdk = 33)
    protected fun getFromLocationName(
        name: String, max: Int, a: Double, b: Double, c: Double, d: Double, listener: Geocoder.GeocodeListener
    ) = listener.onGeocode(addresses.filter { it.getAddressLine(0).contains(name, true) }.take(max))
}

/** The GeoNames stand-in server, one for the test JVM (the app reads its base URL once). */
object GeonamesForMaps {
    /**
     * Temporary file the server reads its places from; it is removed when the JVM exits.
     */
    val placesFile: File = File.createTempFile("geonames", ".json").apply { deleteOnExit() }
    /**
     * Two entries share the name Paris in different countries, so a search for it has more than
     * one answer. The Lyon entry has the same coordinates as MapScreenTest.lyon.
     */
    const val PLACES = """{"geonames":[
      {"name":"Paris","lat":"48.85341","lng":"2.3488","countryName":"France","countryCode":"FR","adminName1":"Île-de-France","fcodeName":"capital of a political entity"},
      {"name":"Paris","lat":"33.66094","lng":"-95.55551","countryName":"United States","countryCode":"US","adminName1":"Texas","fcodeName":"seat of a second-order administrative division"},
      {"name":"Lyon","lat":"45.74846","lng":"4.84671","countryName":"France","countryCode":"FR","adminName1":"Auvergne-Rhône-Alpes","fcodeName":"seat of a first-order administrative division"}]}"""
    /**
     * Writes the places and starts the server on first access only, so every test class shares one
     * server. Port 0 lets the system pick a free port, which baseUrl then carries.
     */
    private val server: GeonamesServer by lazy { placesFile.writeText(PLACES); GeonamesServer.start(0, placesFile.path) }

    /** Points the app's GeoNames and flag addresses at the server (before the app's first search). */
    fun use() = listOf("geonames.base.url", "flags.base.url").forEach { System.setProperty(it, server.baseUrl) }
}

/** Base of the map, place and saved-location screen tests: the device, the stand-ins and what a user does. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapGeocoder::class])
abstract class MapScreenTest {
    /**
     * Read anew on each access, so it always names the current test's application.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * The Eiffel and Louvre points lie about 0.043 degrees apart, beyond the geocoder's 0.01
     * radius, so with the seeded list a reverse lookup at either finds only its own address.
     */
    val eiffel = LatLng(48.8584, 2.2945)
    val louvre = LatLng(48.8606, 2.3376)
    val lyon = LatLng(45.74846, 4.84671)

    /** GPS on; the geocoder knows the Eiffel Tower and the Louvre; the GeoNames stand-in runs. */
    @Before
    fun resetDevice() {
        // The address list lives in a companion object that outlasts a test, so it is replaced
        // here before each one.
        MapGeocoder.addresses = listOf(address("Eiffel Tower, Paris", eiffel), address("Louvre, Paris", louvre))
        // Sets the base-URL properties every time, though the server itself starts only once.
        GeonamesForMaps.use()
        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Both providers report enabled, but only deviceAt gives the GPS provider a last known
        // fix.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    fun address(line: String, at: LatLng) = Address(Locale.US).apply {
        setAddressLine(0, line); latitude = at.latitude; longitude = at.longitude
    }

    /**
     * Grants on the shadow application, so permission checks made after this call succeed.
     */
    fun grantLocation() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The device stands at [at] with the location permission granted. */
    fun deviceAt(at: LatLng) {
        grantLocation()
        // The fix is stamped with the current time and set for the GPS provider only.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                latitude = at.latitude; longitude = at.longitude; time = System.currentTimeMillis()
            })
    }

    /** Runs what is due within 2 s (an interstitial opens 1.5 s after its loading dialog). */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Each click is followed by two seconds of looper time, so delayed work such as an
     * interstitial's dialog has run before the test looks.
     */
    fun click(activity: Activity, id: Int) { activity.findViewById<View>(id).performClick(); settle() }
    fun click(dialog: Dialog, id: Int) { dialog.findViewById<View>(id).performClick(); settle() }

    /**
     * Lets posted work and the screens' worker threads (geocoder lookups, which may finish in any order) run until
     * none is left and [done] holds (10 s at most).
     */
    fun idleUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        // Each of at most 500 rounds advances the looper clock by 100 ms and sleeps 20 ms of real
        // time while screen threads are busy. In all, that is about 10 s of sleeping and 50 s of
        // looper time. Once no screen thread is left, a final idle runs what they posted before
        // done is checked, so a late post is not missed.
        repeat(500) {
            looper.idleFor(Duration.ofMillis(100))
            if (!screensWorking()) { looper.idle(); if (done()) return }
            Thread.sleep(20)
        }
        // Reached only when all 500 rounds pass without done holding.
        throw AssertionError("condition not reached")
    }

    /**
     * Counts any other live thread with a frame from the app's activities package as screen work.
     * A pool thread that has finished its task has no such frame and does not count; the test
     * thread is never counted.
     */
    private fun screensWorking() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread != Thread.currentThread() && stack.any { it.className.startsWith("com.example.liveearthcam.activities.") }
    }

    /** Builds the activity Android would start for [intent]. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Builds the dashboard as the splash opens it, taps the card and opens the screen it starts. */
    fun <T : Activity> openFromDashboard(cardId: Int): T {
        // The extra is what the splash sets when it opens the dashboard.
        val opened = Intent(app, MainActivity::class.java).putExtra("OPEN_CHECK", "YES")
        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        click(main, cardId)
        // nextStartedActivity takes the oldest recorded start off the queue, so the card's start
        // must be the first one. Null fails in launch.
        return launch(shadowOf(main).nextStartedActivity)
    }

    /** Runs the permission screen the app started (the permissions are granted or not beforehand). */
    fun answerPermissions(from: Activity) {
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once if the screen started anything else first.
        assertEquals(TedPermissionActivity::class.java.name, intent.component!!.className)
        // The permission screen reads the grants already set on the application, so the test
        // chooses the outcome by granting or not before this call.
        Robolectric.buildActivity(TedPermissionActivity::class.java, intent).setup()
        settle()
    }

    /** Hands [from] the result of the activity it started last for a result (whose action, if given, must match). */
    fun answer(from: Activity, code: Int, data: Intent?, action: String? = null) {
        // Takes the oldest start-for-result; receiveResult reuses its request code when it calls
        // the screen's onActivityResult.
        val started = shadowOf(from).nextStartedActivityForResult.intent
        if (action != null) assertEquals(action, started.action)
        shadowOf(from).receiveResult(started, code, data)
    }

    /** The speech recognizer the app started hears [phrases]. */
    fun speak(from: Activity, vararg phrases: String) = answer(from, Activity.RESULT_OK,
        Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(*phrases)), RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

    /**
     * Builds the result a place search returns: the name and both coordinates under the keys the
     * screens read.
     */
    fun place(name: String, at: LatLng): Intent =
        Intent().putExtra("placeName", name).putExtra("latitude", at.latitude).putExtra("longitude", at.longitude)

    /** Taps [phrase] in the suggestions dialog. */
    fun choose(phrase: String) = clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_suggestions), phrase)

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The row of [list] that shows [text] (the list is laid out first, as on screen). */
    fun row(list: RecyclerView, text: String): View {
        // Exact 1080×1920 measuring and layout make the RecyclerView bind the rows that fit. A row
        // beyond that area is not a child, and first then throws NoSuchElementException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it, text) }
    }

    /**
     * Clicks the first descendant with a click listener, searched depth first from the row itself,
     * or the row when none has one.
     */
    fun clickRow(list: RecyclerView, text: String) = row(list, text).let { (clickable(it) ?: it).performClick() }

    /**
     * Recurses through groups and matches by substring, so a row showing "Louvre, Paris" matches
     * "Louvre".
     */
    private fun shows(v: View, text: String): Boolean = when (v) {
        is TextView -> v.text.contains(text)
        is ViewGroup -> (0 until v.childCount).any { shows(v.getChildAt(it), text) }
        else -> false
    }

    private fun clickable(v: View): View? = if (v.hasOnClickListeners()) v
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { clickable(v.getChildAt(it)) } else null

    /**
     * Null when no toast has been shown.
     */
    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The text the app handed to the share sheet (a chooser around ACTION_SEND). */
    fun sharedText(from: Activity): String {
        // The share sheet must be the oldest recorded start; the ACTION_SEND intent inside it
        // carries the text.
        val chooser = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // This getParcelableExtra overload takes the class and exists from SDK 33.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** The map of a screen's map fragment, as the fragment hands it out. */
    fun mapIn(activity: FragmentActivity, fragmentId: Int): GoogleMap {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(fragmentId) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync delivers the map through the main looper, so idling runs the callback. If it
        // never arrives, map!! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }

    /** The user drags [map] to [target]. */
    fun drag(map: GoogleMap, target: LatLng, zoom: Float = 18f) =
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(target, zoom, 0f, 0f)))

    /** Grants storage, taps the screenshot button, answers the permission screen: the JPEG is saved with its toast. */
    fun assertScreenshotSaved(screen: Activity, button: Int) {
        // Storage is granted and mounted first, so the screen takes the path that writes the
        // image.
        grantStorage()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        click(screen, button)
        answerPermissions(screen)
        assertEquals("Screenshot Saved", latestToast())
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The last insert must target the external images collection with the app's relative
        // folder.
        val insert = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals(images, insert.uri)
        assertEquals("Pictures/Live_Earth_Cam", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // Reads the DATA path of the last row in that collection, the file the screen wrote.
        val file = app.contentResolver.query(images, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToLast(); it.getString(0) }
        val jpeg = File(file).readBytes()
        // FF D8 is the JPEG start-of-image marker, so the saved bytes begin a JPEG.
        assertEquals(0xFF.toByte(), jpeg[0]); assertEquals(0xD8.toByte(), jpeg[1])
    }
}
