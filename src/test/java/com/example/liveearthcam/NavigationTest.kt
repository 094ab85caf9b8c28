/*
 * Exercises the voice navigation screen, the route finder and the route map end to end under
 * Robolectric. NavKit holds the helpers, which NearbyTest also uses. Each test opens a screen from
 * the dashboard's intent, drives it with clicks, speech results and picker results, and reads the
 * intents the screen starts. Geocoder lookups and route requests finish on worker threads, so
 * tests poll with waitFor, which advances the main looper between checks. setUp seeds MapGeocoder
 * with two addresses at one point and places the device at 40, -74. NoBackendGeocoder replaces the
 * reverse lookup for the test run without a backend.
 */
package com.example.liveearthcam

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.example.liveearthcam.activities.LocationSearchActivity
import com.example.liveearthcam.activities.NavigationMapBox
import com.example.liveearthcam.activities.PlacesSearchActivity
import com.example.liveearthcam.activities.Route_Finder
import com.example.liveearthcam.activities.Voice_GPS_Navigation
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** Helpers shared by NavigationTest and NearbyTest. */
object NavKit {
    /**
     * Read anew each time, so it names the current test's application.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Runs what is due and the next frames (a pending layout pass holds back plain posts until its frame). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    /** Also lets an interstitial's 1.5 s loading dialog pass. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Lets worker threads (Rx io, the geocoder thread) finish and their posts run. */
    fun <T> waitFor(expected: T, actual: () -> T) {
        // Up to 1000 rounds of 100 ms looper time and 10 ms real sleep, about 10 s of sleeping in
        // all. The final assertEquals reports the last value seen.
        repeat(1000) { idle(); if (actual() == expected) return; Thread.sleep(10) }
        assertEquals(expected, actual())
    }

    fun deviceAt(lat: Double, lng: Double) {
        // Grants location, enables only the GPS provider and gives it a fix stamped now; the
        // network provider is left as it is.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
    }

    /** The dashboard as the splash opens it; clicks a card and returns the intent it starts. */
    fun fromDashboard(card: Int): Intent {
        // The extra is the one the splash sets. The started intent is returned unbuilt so the
        // caller picks the activity type through open.
        val intent = Intent(app, MainActivity::class.java).putExtra("OPEN_CHECK", "YES")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        main.findViewById<View>(card).performClick()
        // Settling lets delayed work run before the recorded start is read.
        settle()
        return shadowOf(main).nextStartedActivity
    }

    /** The next start of this screen by the activity (starts of other screens, such as pickers, are passed over). */
    fun started(activity: Activity, screen: Class<*>): Intent =
        generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == screen.name }

    inline fun <reified T : Activity> open(intent: Intent): T {
        // Checks the intent targets T before building it; otherwise T would be built from an
        // intent meant for another screen.
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    fun click(activity: Activity, id: Int) { activity.findViewById<View>(id).performClick(); settle() }
    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * Gives the resource id the image's drawable was created from, for comparison with R.drawable
     * ids.
     */
    fun imageOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    fun layOut(view: View) {
        // The exact size makes a RecyclerView bind the children that fit, which it has not done
        // before any layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** The rows a RecyclerView shows once laid out. */
    fun rows(list: RecyclerView): List<View> { layOut(list); return (0 until list.childCount).map { list.getChildAt(it) } }

    /** Answers the speech request the activity just started with these phrases. */
    fun speak(activity: Activity, vararg phrases: String) {
        // Takes the oldest start-for-result, checks it is a speech request and returns the phrases
        // in order. idle then lets the screen show its suggestions.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(*phrases)))
        idle()
    }

    /** Taps the phrase in the suggestions dialog. */
    fun choose(phrase: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // Matches a suggestion's text exactly, unlike the substring match in MapScreenTest.
        // Choosing must also close the dialog.
        rows(dialog.findViewById(ViewIds.rv_suggestions)).map { it.findViewById<TextView>(ViewIds.suggestionText) }
            .first { it.text == phrase }.performClick()
        assertFalse(dialog.isShowing)
    }

    /** Hands the picker request the activity just started this result. */
    fun pick(activity: Activity, screen: Class<*>, result: Intent, code: Int = Activity.RESULT_OK): Intent {
        // Returns the request so a test can check the extras the screen sent, such as
        // activity_name.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(screen.name, request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, code, result)
        idle()
        return request.intent
    }

    /** The voice screen's place search answers [place] at ([lat], [lng]). */
    fun pickPlace(voice: Activity, place: String, lat: Double, lng: Double) {
        // The click starts the place search for a result, which pick then answers.
        click(voice, R.id.search_location_in_nav)
        pick(voice, PlacesSearchActivity::class.java,
            Intent().putExtra("placeName", place).putExtra("latitude", lat).putExtra("longitude", lng))
    }

    /** The route finder from the dashboard, Times Square picked as its source and Central Park as its destination. */
    fun finderFromTimesSquareToCentralPark(): Route_Finder {
        // Route finder results use the keys ADDRESS, LATITUDE and LONGITUDE, unlike the place
        // search's placeName, latitude and longitude.
        val finder = open<Route_Finder>(fromDashboard(ViewIds.routeFinderCard))
        click(finder, ViewIds.sourceAddressText)
        pick(finder, LocationSearchActivity::class.java,
            Intent().putExtra("ADDRESS", "Times Square").putExtra("LATITUDE", 40.758).putExtra("LONGITUDE", -73.9855))
        click(finder, ViewIds.destinationAddressText)
        pick(finder, LocationSearchActivity::class.java,
            Intent().putExtra("ADDRESS", "Central Park").putExtra("LATITUDE", 40.7829).putExtra("LONGITUDE", -73.9654))
        return finder
    }
}

/** Android's geocoder without a backend service: a lookup by point answers null, as the platform allows. */
@Implements(Geocoder::class)
class NoBackendGeocoder {
    /**
     * A null answer, not an empty list, takes the route map down its no-address path.
     */
    @Implementation
    protected fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address>? = null
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapGeocoder::class])
class NavigationTest {
    @Before
    fun setUp() {
        // The street address comes first, so it is the reverse lookup's answer at the park.
        MapGeocoder.addresses = listOf("5th Ave, New York, NY 10022", "Central Park, New York, NY")
            .map { line -> Address(Locale.US).apply { setAddressLine(0, line); latitude = 40.7829; longitude = -73.9654 } }
        // 40, -74 lies 0.5 degrees of latitude south of the point 40.5, -74 that later tests pick,
        // which gives their 55.6 km routes.
        NavKit.deviceAt(40.0, -74.0)
        // The voice screen's mic pulses for ever: frames run only when a test advances the clock.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Without a destination, the start only toasts. A spoken phrase chosen from the suggestions is
     * looked up, and the field shows the seeded address line. A picked place then replaces it.
     * Each travel mode updates the menu, and the top button finishes the screen.
     */
    @Test
    fun voiceNavigationSetsDestinationBySpeechOrSearchAndOpensRouteMap() = with(NavKit) {
        val voice = open<Voice_GPS_Navigation>(fromDashboard(ViewIds.voiceNavigationCard))
        click(voice, R.id.relativeLayout2)
        assertEquals("Please Provide some Destination to Navigate", toast())

        click(voice, R.id.big_mic_btn)
        // Two phrases give two suggestions; choosing the second shows that the chosen phrase, not
        // the first, is looked up.
        speak(voice, "Central Perk", "Central Park")
        choose("Central Park")
        // The lookup runs off the main thread. Of the seeded lines only "Central Park, New York,
        // NY" contains the phrase, so it becomes the field's text.
        waitFor("Central Park, New York, NY") { text(voice, R.id.search_location_in_nav) }
        click(voice, R.id.relativeLayout2)
        val route = started(voice, NavigationMapBox::class.java)
        // The route map receives the seeded address's coordinates as its destination.
        assertEquals(40.7829, route.getDoubleExtra("des_lat", 0.0), 1e-9)
        assertEquals(-73.9654, route.getDoubleExtra("des_lng", 0.0), 1e-9)

        // A place from the search replaces the spoken one, and the next start carries its
        // latitude.
        pickPlace(voice, "Bryant Park", 40.7536, -73.9832)
        assertEquals("Bryant Park", text(voice, R.id.search_location_in_nav))
        click(voice, R.id.relativeLayout2)
        assertEquals(40.7536, started(voice, NavigationMapBox::class.java).getDoubleExtra("des_lat", 0.0), 1e-9)

        // Each round opens the menu, picks one mode, and checks the label, the icon and that the
        // menu closes again.
        for ((mode, label, icon) in listOf(Triple(R.id.biking_rl_main, "Biking", R.drawable.ic_bike),
                Triple(R.id.transit_rl_main, "Transit", R.drawable.ic_transit),
                Triple(R.id.walk_rl_main, "Walk", R.drawable.ic_walk),
                Triple(R.id.driving_rl_main, "Driving", R.drawable.ic_car))) {
            click(voice, R.id.ll_mode_selector)
            assertEquals(View.VISIBLE, voice.findViewById<View>(R.id.ll_mode_menu).visibility)
            click(voice, mode)
            assertEquals(label, text(voice, R.id.tv_mode_in_menu))
            assertEquals(icon, imageOf(voice.findViewById(R.id.iv_mode_in_menu)))
            assertEquals(View.GONE, voice.findViewById<View>(R.id.ll_mode_menu).visibility)
        }

        click(voice, R.id.imageButton)
        assertTrue(voice.isFinishing)
    }

    /**
     * No seeded address contains Atlantis, so the lookup ends in a toast while the field keeps the
     * spoken phrase. Back then finishes the screen.
     */
    @Test
    fun voiceNavigationToastsWhenSpokenPlaceIsNotFound() = with(NavKit) {
        val voice = open<Voice_GPS_Navigation>(fromDashboard(ViewIds.voiceNavigationCard))
        click(voice, R.id.mic_in_voice_navigation)
        speak(voice, "Atlantis")
        choose("Atlantis")
        waitFor("No Address Found for selected place.") { toast() }
        assertEquals("Atlantis", text(voice, R.id.search_location_in_nav))
        // onBackPressed is called directly; settle runs any delayed work before the finish is
        // checked.
        voice.onBackPressed()
        settle()
        assertTrue(voice.isFinishing)
    }

    /**
     * A source from the picker and a destination by voice fill both fields. Every mode is tried,
     * and the start carries both points to the route map.
     */
    @Test
    fun routeFinderFillsPointsFromPickerAndVoiceAndOpensRouteMap() = with(NavKit) {
        val finder = open<Route_Finder>(fromDashboard(ViewIds.routeFinderCard))
        click(finder, ViewIds.sourceAddressText)
        val asked = pick(finder, LocationSearchActivity::class.java,
            Intent().putExtra("ADDRESS", "Times Square").putExtra("LATITUDE", 40.758).putExtra("LONGITUDE", -73.9855))
        // The picker is told which field asked for it.
        assertEquals("source", asked.getStringExtra("activity_name"))
        assertEquals("Times Square", text(finder, ViewIds.sourceAddressText))

        click(finder, ViewIds.destinationVoiceButton)
        speak(finder, "Central Park")
        choose("Central Park")
        waitFor("Central Park, New York, NY") { text(finder, ViewIds.destinationAddressText) }

        for ((mode, label) in listOf(ViewIds.drivingModeButton to "Driving", ViewIds.bikingModeButton to "Biking",
                ViewIds.transitModeButton to "Transit", ViewIds.walkModeButton to "Walk")) {
            click(finder, ViewIds.travelModeButton)
            assertEquals(View.VISIBLE, finder.findViewById<View>(ViewIds.travelModeList).visibility)
            click(finder, mode)
            assertEquals(label, text(finder, ViewIds.travelModeText))
            assertEquals(View.GONE, finder.findViewById<View>(ViewIds.travelModeList).visibility)
        }

        click(finder, ViewIds.startNavigationButton)
        val route = started(finder, NavigationMapBox::class.java)
        // The picked values arrive unchanged, origin first, so exact double equality holds.
        assertEquals(listOf(40.758, -73.9855, 40.7829, -73.9654),
            listOf("origin_lat", "origin_lng", "des_lat", "des_lng").map { route.getDoubleExtra(it, 0.0) })

        click(finder, ViewIds.routeFinderBackButton)
        assertTrue(finder.isFinishing)
    }

    /**
     * Each missing point has its own toast, and a cancelled picker toasts too. With the source at
     * 0, 0 and a set destination, the start answers the invalid toast and never opens the route
     * map.
     */
    @Test
    fun routeFinderStartChecksEachPointWithItsToast() = with(NavKit) {
        val finder = open<Route_Finder>(fromDashboard(ViewIds.routeFinderCard))
        click(finder, ViewIds.startNavigationButton)
        assertEquals("No Source Address Selected", toast())

        click(finder, ViewIds.sourceAddressText)
        // Cancelling leaves the source empty, so the later start still misses a point.
        pick(finder, LocationSearchActivity::class.java, Intent(), Activity.RESULT_CANCELED)
        assertEquals("No Location Selected", toast())

        click(finder, ViewIds.sourceAddressText)
        pick(finder, LocationSearchActivity::class.java,
            Intent().putExtra("ADDRESS", "Null Island").putExtra("LATITUDE", 0.0).putExtra("LONGITUDE", 0.0))
        click(finder, ViewIds.startNavigationButton)
        assertEquals("No Destination Address Selected", toast())

        click(finder, ViewIds.destinationAddressText)
        val asked = pick(finder, LocationSearchActivity::class.java,
            Intent().putExtra("ADDRESS", "Central Park").putExtra("LATITUDE", 40.7829).putExtra("LONGITUDE", -73.9654))
        assertEquals("destination", asked.getStringExtra("activity_name"))
        click(finder, ViewIds.startNavigationButton)
        assertEquals("Your source OR destination is invalid", toast())
        // Drains every recorded start; none may be the route map.
        assertTrue(generateSequence { shadowOf(finder).nextStartedActivity }
            .none { it.component!!.className == NavigationMapBox::class.java.name })
    }

    /**
     * The route map shows markers, camera, route line, distance and time for the given points,
     * then hands its route to turn-by-turn navigation.
     */
    @Test
    fun routeMapDrawsRouteBetweenGivenPointsAndStartsTurnByTurn() = with(NavKit) {
        val finder = finderFromTimesSquareToCentralPark()
        click(finder, ViewIds.startNavigationButton)
        val map = open<NavigationMapBox>(started(finder, NavigationMapBox::class.java))
        // Both seeded addresses sit at the park, so the reverse lookup returns the street address,
        // which is first in the list.
        waitFor("5th Ave, New York, NY 10022") { text(map, R.id.nav_address_txt) }
        val markers = map.mapboxMap!!.markers.map { listOf(it.position.latitude, it.position.longitude) }
        // The destination marker comes before the origin marker.
        assertEquals(listOf(listOf(40.7829, -73.9654), listOf(40.758, -73.9855)), markers)
        // The camera centres on the origin.
        assertEquals(40.758, map.mapboxMap!!.cameraPosition.target.latitude, 1e-9)
        assertEquals(listOf(map.currentRoute), map.navigationMapRoute!!.routes)
        // Distance shows two decimals followed by K.M.
        assertEquals("3.25 K.M", text(map, R.id.nav_distance))
        assertEquals("0 Hours: 3 Minutes", text(map, R.id.nav_time))

        click(map, R.id.start_navigation)
        // The launcher receives the very route object the map drew.
        assertSame(map.currentRoute, NavigationLauncher.getLastRoute())
        click(map, R.id.back_from_earth_map)
        assertTrue(map.isFinishing)
    }

    /**
     * The voice screen sends no origin, so the route starts at the device fix. Tapping start
     * before the route arrives only toasts.
     */
    @Test
    fun routeMapWithoutOriginStartsAtDeviceAndShowsHoursAndMinutes() = with(NavKit) {
        val voice = open<Voice_GPS_Navigation>(fromDashboard(ViewIds.voiceNavigationCard))
        pickPlace(voice, "North", 40.5, -74.0)
        click(voice, R.id.relativeLayout2)
        val map = open<NavigationMapBox>(started(voice, NavigationMapBox::class.java))
        click(map, R.id.start_navigation)
        assertEquals("NO Route found", toast())
        // 0.5 degrees of latitude from the device: 55.6 km, at the stand-in's driving speed 4003 s.
        waitFor("55.60 K.M") { text(map, R.id.nav_distance) }
        // The second marker is the origin, here the device position from setUp.
        assertEquals(listOf(40.0, -74.0), map.mapboxMap!!.markers[1].position.let { listOf(it.latitude, it.longitude) })
        // 4003 s is 1 h 6 min 43 s; the seconds are dropped.
        assertEquals("1 Hours: 6 Minutes", text(map, R.id.nav_time))
    }

    /**
     * A failed spoken lookup clears a place picked earlier, so the start toasts and no route map
     * opens.
     */
    @Test
    fun voiceNavigationForgetsPickedPlaceWhenSpokenPlaceIsNotFound() = with(NavKit) {
        val voice = open<Voice_GPS_Navigation>(fromDashboard(ViewIds.voiceNavigationCard))
        pickPlace(voice, "Bryant Park", 40.7536, -73.9832)
        click(voice, R.id.mic_in_voice_navigation)
        speak(voice, "Atlantis")
        choose("Atlantis")
        waitFor("No Address Found for selected place.") { toast() }
        click(voice, R.id.relativeLayout2)
        assertEquals("Please Provide some Destination to Navigate", toast())
        assertTrue(generateSequence { shadowOf(voice).nextStartedActivity }
            .none { it.component?.className == NavigationMapBox::class.java.name })
    }

    /**
     * The mode chosen on either screen reaches the route map and sets the time for the same
     * distance.
     */
    @Test
    fun routeMapTakesTheChosenTravelMode() = with(NavKit) {
        val finder = finderFromTimesSquareToCentralPark()
        click(finder, ViewIds.travelModeButton)
        click(finder, ViewIds.walkModeButton)
        click(finder, ViewIds.startNavigationButton)
        val walk = open<NavigationMapBox>(started(finder, NavigationMapBox::class.java))
        // 3.25 km at the stand-in's walking speed, 5 km/h.
        waitFor("0 Hours: 38 Minutes") { text(walk, R.id.nav_time) }

        val voice = open<Voice_GPS_Navigation>(fromDashboard(ViewIds.voiceNavigationCard))
        pickPlace(voice, "North", 40.5, -74.0)
        click(voice, R.id.ll_mode_selector)
        click(voice, R.id.biking_rl_main)
        click(voice, R.id.relativeLayout2)
        // 55.6 km at 15 km/h is about 3.71 h, which shows as 3 h 42 min with the rest dropped.
        val bike = open<NavigationMapBox>(started(voice, NavigationMapBox::class.java))
        // 55.6 km from the device at the stand-in's cycling speed, 15 km/h.
        waitFor("3 Hours: 42 Minutes") { text(bike, R.id.nav_time) }
    }

    /**
     * With NoBackendGeocoder the reverse lookup answers null. The route map must then toast for a
     * failed route and for a missing address without crashing.
     */
    @Test
    @Config(shadows = [NoBackendGeocoder::class])
    fun routeMapReportsNoRouteAndNoAddressWithoutCrashing() = with(NavKit) {
        val voice = open<Voice_GPS_Navigation>(fromDashboard(ViewIds.voiceNavigationCard))
        pickPlace(voice, "Sydney", -33.8688, 151.2093)
        click(voice, R.id.relativeLayout2)
        // Beyond the Directions server's 10,000 km: it answers an error body.
        val far = open<NavigationMapBox>(started(voice, NavigationMapBox::class.java))
        waitFor("NO routes found make sure to set right user and access token") { toast() }
        click(far, R.id.start_navigation)
        // No route was stored, so the start only toasts.
        assertEquals("NO Route found", toast())

        pickPlace(voice, "Central Park", 40.7829, -73.9654)
        click(voice, R.id.relativeLayout2)
        open<NavigationMapBox>(started(voice, NavigationMapBox::class.java))
        // The null reverse answer leaves the address unresolved, which this toast reports.
        waitFor("Fetching address") { toast() }
    }
}
