/*
 * Robolectric tests for the location picker that Route_Finder opens for its source and destination
 * fields. Each test opens it from the intent the finder started for a result, with the device at
 * the Eiffel Tower and the choreographer paused. The tests check the hint text, and the RESULT_OK
 * intent with ADDRESS, LATITUDE and LONGITUDE extras returned when a place is picked. They also
 * cover the toast shown when no address is known, zoom, my-location and map types, search and
 * voice input, the screenshot, and a location fix that arrives after the picker is open.
 */
package com.example.liveearthcam

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.example.liveearthcam.activities.LocationSearchActivity
import com.example.liveearthcam.activities.Route_Finder
import com.google.android.gms.maps.GoogleMap
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The location picker, opened by the route finder for its source or destination field. */
class LocationPickerTest : MapScreenTest() {
    @Before
    fun setUp() {
        // The pick button pulses for ever: frames wait for the clock, or idling would never end.
        ShadowChoreographer.setPaused(true)
        deviceAt(eiffel)
    }

    private fun openPicker(field: Int): LocationSearchActivity {
        val finder = openFromDashboard<Route_Finder>(R.id.routeFinderCard)
        click(finder, field)
        // The picker is started for a result, so it is built from nextStartedActivityForResult's
        // intent.
        return launch(shadowOf(finder).nextStartedActivityForResult.intent)
    }

    private fun openAtEiffel() = openPicker(R.id.sourceAddressText).also { p ->
        idleUntil { p.text(R.id.addressText) == "Eiffel Tower, Paris" }
    }

    private val LocationSearchActivity.camera get() = map!!.cameraPosition

    @Test
    fun sourcePickerShowsHintAndDeviceLocation_pickReturnsThePlaceUnderTheMap() {
        val picker = openAtEiffel()
        // The source field's hint is source_location; the destination field uses
        // enter_destination.
        assertEquals(picker.getString(R.string.source_location), picker.text(R.id.searchText))
        assertTrue(picker.map!!.circles.any { it.center == eiffel })
        assertEquals(eiffel, picker.camera.target)
        drag(picker.map!!, louvre)
        idleUntil { picker.text(R.id.addressText) == "Louvre, Paris" }
        click(picker, R.id.pickLocationText)
        // Picking after the drag returns the place under the map centre, with its exact
        // coordinates.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        assertEquals("Louvre, Paris", result.getStringExtra("ADDRESS"))
        assertEquals(louvre.latitude, result.getDoubleExtra("LATITUDE", 0.0), 0.0)
        assertEquals(louvre.longitude, result.getDoubleExtra("LONGITUDE", 0.0), 0.0)
    }

    @Test
    fun destinationPickerWithNoAddressShowsItsMessage() {
        // With the geocoder returning nothing, no address is ever set, so picking only toasts and
        // the picker stays open.
        MapGeocoder.addresses = emptyList()
        val picker = openPicker(R.id.destinationAddressText)
        assertEquals(picker.getString(R.string.enter_destination), picker.text(R.id.searchText))
        click(picker, R.id.pickLocationText)
        assertEquals("Please pick Address First", latestToast())
        assertFalse(picker.isFinishing)
    }

    @Test
    fun zoomMyLocationAndMapTypes() {
        val picker = openAtEiffel()
        // Zoom starts at 18: in gives 19, and two outs give 17. My-location returns to the device
        // at zoom 18.
        click(picker, R.id.zoomInButton); assertEquals(19f, picker.camera.zoom)
        click(picker, R.id.zoomOutButton); click(picker, R.id.zoomOutButton); assertEquals(17f, picker.camera.zoom)
        drag(picker.map!!, lyon, 5f)
        click(picker, R.id.myLocationButton)
        assertEquals(eiffel, picker.camera.target); assertEquals(18f, picker.camera.zoom)
        click(picker, R.id.satelliteMapLayout); assertEquals(GoogleMap.MAP_TYPE_SATELLITE, picker.map!!.mapType)
        click(picker, R.id.terrainMapLayout); assertEquals(GoogleMap.MAP_TYPE_TERRAIN, picker.map!!.mapType)
        click(picker, R.id.normalMapLayout); assertEquals(GoogleMap.MAP_TYPE_NORMAL, picker.map!!.mapType)
    }

    @Test
    fun searchedAndSpokenPlacesMoveTheMap() {
        val picker = openAtEiffel()
        click(picker, R.id.searchText)
        // A cancelled place search toasts and leaves the fields as they were.
        answer(picker, Activity.RESULT_CANCELED, null)
        assertEquals("Please select place to travel", latestToast())
        click(picker, R.id.searchText)
        // A returned place fills both text fields and centres the camera on it.
        answer(picker, Activity.RESULT_OK, place("Lyon, France", lyon))
        assertEquals("Lyon, France", picker.text(R.id.searchText))
        assertEquals("Lyon, France", picker.text(R.id.addressText))
        assertEquals(lyon, picker.camera.target)

        click(picker, R.id.voiceSearchButton)
        // The chosen phrase is looked up and moves the map. Picking afterwards returns that place.
        speak(picker, "lover", "louvre")
        choose("louvre")
        idleUntil { picker.text(R.id.addressText) == "Louvre, Paris" }
        assertEquals(louvre, picker.camera.target)
        assertEquals("Louvre, Paris", picker.text(R.id.searchText))
        click(picker, R.id.pickLocationText)
        assertEquals("Louvre, Paris", shadowOf(picker).resultIntent.getStringExtra("ADDRESS"))
    }

    @Test
    fun screenshotIsSaved() = assertScreenshotSaved(openAtEiffel(), R.id.screenshotButton)

    @Test
    fun aFixArrivingAfterThePickerOpensIsShownOnce() {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // No last known GPS location, so the picker opens without a fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        val picker = openPicker(R.id.sourceAddressText)
        // The fix arrives only after the picker is open.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = eiffel.latitude; longitude = eiffel.longitude; time = System.currentTimeMillis()
        })
        idleUntil { picker.text(R.id.addressText) == "Eiffel Tower, Paris" }
        assertEquals(eiffel, picker.camera.target)
        // Exactly one circle means the late fix was drawn once.
        assertEquals(1, picker.map!!.circles.size)
    }
}
