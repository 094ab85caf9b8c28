/*
 * Exercises the share-location screen with the device placed at the Eiffel Tower coordinates.
 * Setup opens it from the dashboard, takes its GoogleMap and waits until reverse geocoding fills
 * the address label. After that, the label follows the map centre, while the map-type, zoom and
 * my-location buttons act on the same map. Search and voice results move the pin, and the share
 * and save buttons read from the pin's current address and coordinates.
 */
package com.example.liveearthcam

import android.app.Activity
import android.widget.EditText
import app.cache.db.CamDatabaseHelper
import com.example.liveearthcam.activities.Share_Location
import com.google.android.gms.maps.GoogleMap
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ShareLocationTest : MapScreenTest() {
    private lateinit var share: Share_Location
    private lateinit var map: GoogleMap

    @Before
    fun open() {
        // The device location must be set before the screen opens, since the initial camera and
        // the marker circle are taken from it.
        deviceAt(eiffel)
        share = openFromDashboard(R.id.shareLocationCard)
        map = mapIn(share, R.id.map_in_share_loc)
        idleUntil { share.text(R.id.address_text) == "Eiffel Tower, Paris" }
    }

    /**
     * Clicks a share button and returns the text of the share it started.
     */
    private fun shared(button: Int): String { click(share, button); return sharedText(share) }

    @Test
    fun showsDeviceLocationAndAddress_addressFollowsTheMapCentre() {
        // The device position is drawn as a circle of radius 20.0 centred on it.
        assertTrue(map.circles.any { it.center == eiffel && it.radius == 20.0 })
        assertEquals(eiffel, map.cameraPosition.target)
        // Moving the camera triggers a new reverse geocode, so the label changes only after posted
        // work runs.
        drag(map, louvre)
        idleUntil { share.text(R.id.address_text) == "Louvre, Paris" }
    }

    @Test
    fun mapTypesZoomAndMyLocation() {
        click(share, R.id.map_satellite); assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        click(share, R.id.map_terrain); assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType)
        click(share, R.id.map_normal); assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
        // The screen opens at zoom 18, so one zoom-in gives 19 and two zoom-outs give 17.
        click(share, R.id.zoom_in); assertEquals(19f, map.cameraPosition.zoom)
        click(share, R.id.zoom_out); click(share, R.id.zoom_out); assertEquals(17f, map.cameraPosition.zoom)
        drag(map, louvre, 12f)
        click(share, R.id.my_location)
        // My-location recentres on the device and restores zoom 18, whatever zoom the drag left.
        assertEquals(eiffel, map.cameraPosition.target); assertEquals(18f, map.cameraPosition.zoom)
    }

    @Test
    fun searchedAndSpokenPlacesMoveThePin() {
        click(share, R.id.search_place)
        // A search result's name fills both the search field and the address label, and its
        // coordinates become the camera target.
        answer(share, Activity.RESULT_OK, place("Lyon, France", lyon))
        assertEquals("Lyon, France", share.text(R.id.search_place))
        assertEquals("Lyon, France", share.text(R.id.address_text))
        assertEquals(lyon, map.cameraPosition.target)

        click(share, R.id.voice_search)
        // The recogniser offers two candidates; once one is chosen, it is geocoded, so the camera
        // moves only after idling.
        speak(share, "lover", "louvre")
        choose("louvre")
        idleUntil { map.cameraPosition.target == louvre }
        assertEquals("Louvre, Paris", share.text(R.id.search_place))
        // The pin share uses the new coordinates, not the device's.
        assertTrue(shared(R.id.share_pin).contains("daddr=48.8606,2.3376"))
    }

    @Test
    fun shareAddressNavigationLinkAndPin() {
        assertEquals("Address : Eiffel Tower, Paris", shared(R.id.share_address))
        val link = shared(R.id.share_navigation)
        assertTrue(link, link.startsWith("Address:\nEiffel Tower, Paris"))
        assertTrue(link, link.contains("http://www.google.com/maps?daddr=48.8584,2.2945"))
        val pin = shared(R.id.share_pin)
        // The pin share adds a store link built from the app's own package name.
        assertTrue(pin, pin.startsWith("To Navigate my pin location at:\n http://www.google.com/maps?daddr=48.8584,2.2945"))
        assertTrue(pin, pin.contains("https://play.google.com/store/apps/details?id=" + share.packageName))
    }

    @Test
    fun saveAsksForACommentAndStoresThePlace() {
        click(share, R.id.save_location)
        // Submitting an empty comment only toasts, and the dialog leaves the screen open.
        click(ShadowDialog.getLatestDialog(), R.id.buttonSubmit)
        assertEquals("Write something to Save", latestToast())

        click(share, R.id.save_location)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_comment).setText("Picnic spot")
        click(dialog, R.id.buttonSubmit)
        assertEquals("Location Saved", latestToast())
        assertTrue(share.isFinishing)
        CamDatabaseHelper(share).savedAddresses.use {
            assertEquals(1, it.count); it.moveToFirst()
            // Columns 0, 1, 3 and 4 hold the comment, the address and the coordinate strings;
            // column 2 is the save time, checked below only by its format.
            assertEquals(listOf("Picnic spot", "Eiffel Tower, Paris", "48.8584", "2.2945"), listOf(0, 1, 3, 4).map { c -> it.getString(c) })
            assertTrue(it.getString(2).matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))
        }
    }

    @Test
    fun screenshotIsSaved() {
        // Saving a screenshot leaves the screen open, unlike saving a location.
        assertScreenshotSaved(share, R.id.screenshot_button)
        assertFalse(share.isFinishing)
    }
}
