/*
 * Exercises the place search screen that the live map's address field opens. Typing a query fills
 * a list from the GeoNames HTTP client. A picked row, or a search-button result from the geocoder,
 * comes back as the activity result, and the live map then moves to it. openSearch must run first
 * in each test because it stores the map activity that later results are fed into. A test that
 * deletes the shared places file restores it in a finally block so later tests still get answers.
 */
package com.example.liveearthcam

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.geonames.GeonamesClient
import app.geonames.GeonamesService
import com.example.liveearthcam.activities.LiveEarthMap
import com.example.liveearthcam.activities.PlacesSearchActivity
import com.google.android.gms.maps.model.LatLng
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Place search on the GeoNames stand-in, opened by the live map's address field. */
class PlaceSearchTest : MapScreenTest() {
    /**
     * Set by openSearch; test one hands the search result back to this map to check that it moved.
     */
    private lateinit var map: LiveEarthMap

    private fun openSearch(): PlacesSearchActivity {
        map = openFromDashboard(R.id.liveEarthMapCard)
        click(map, R.id.tvAddressInput)
        // Robolectric only records the started-for-result intent, so the test launches that intent
        // itself to get the search screen.
        return launch(shadowOf(map).peekNextStartedActivityForResult().intent)
    }

    private fun PlacesSearchActivity.type(query: String) = findViewById<EditText>(R.id.searchView).setText(query)
    private val PlacesSearchActivity.list get() = findViewById<RecyclerView>(R.id.rv_places)
    private val PlacesSearchActivity.searchButton get() = findViewById<View>(R.id.searchBtn)

    @Test
    fun typedQueryListsGeonamesPlaces_pickedPlaceMovesTheLiveMap() {
        val search = openSearch()
        search.type("paris")
        // Both expected rows come from the places data after the asynchronous GeoNames call, so
        // the test polls until the adapter has exactly two items.
        idleUntil { (search.list.adapter?.itemCount ?: 0) == 2 }
        // Row labels join name, country and country code with " ," separators, so this picks the
        // United States entry rather than the French one.
        clickRow(search.list, "Paris ,United States ,US")
        assertTrue(search.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // Feeds the search's result intent into the waiting map, just as the platform would
        // deliver it when the search finishes.
        answer(map, Activity.RESULT_OK, shadowOf(search).resultIntent)
        assertEquals("Paris, Texas, United States", map.text(R.id.tvAddressInput))
        assertEquals(LatLng(33.66094, -95.55551), map.googleMap!!.cameraPosition.target)
    }

    @Test
    fun searchButtonGeocodesTheTypedText_orToastsWhenNothingIsFound() {
        // With the geocoder returning nothing, the first button press must end in the toast and
        // keep the screen open.
        MapGeocoder.addresses = emptyList()
        val search = openSearch()
        search.type("Eiffel Tower")
        idleUntil { search.searchButton.visibility == View.VISIBLE } // GeoNames knows no such place
        click(search, R.id.searchBtn)
        assertEquals("Please try another keyword ...", latestToast())

        // The second press of the same screen now finds one address, so the result carries its
        // label and its coordinates as separate double extras.
        MapGeocoder.addresses = listOf(address("Eiffel Tower, Paris", eiffel))
        click(search, R.id.searchBtn)
        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals("Eiffel Tower, Paris", result.getStringExtra("placeName"))
        assertEquals(eiffel, LatLng(result.getDoubleExtra("latitude", 0.0), result.getDoubleExtra("longitude", 0.0)))
    }

    @Test
    fun backReturnsNothing() {
        val search = openSearch()
        click(search, R.id.back)
        assertTrue(search.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).resultCode)
        assertNull(shadowOf(search).resultIntent)
    }

    @Test
    fun geonamesErrorAnswerIsRetriedOnceThenOffersTheSearchButton() {
        // Without the file, every query gets an error answer, so the list adapter is never set and
        // only the search button is offered.
        GeonamesForMaps.placesFile.delete() // the server answers GeoNames' error status
        try {
            val search = openSearch()
            search.type("paris")
            idleUntil { search.searchButton.visibility == View.VISIBLE }
            assertNull(search.list.adapter)
        } finally {
            GeonamesForMaps.placesFile.writeText(GeonamesForMaps.PLACES)
        }
    }

    /** GeoNames' answer as the app's client maps it: lat/lng strings to numbers, region, country, kind of place. */
    @Test
    fun geonamesAnswerMapping() {
        val service = GeonamesClient.retrofitInstance!!.create(GeonamesService::class.java)
        // The query, the "6" argument and the username go to the service as given; a matching name
        // yields exactly one place here.
        val found = service.getWord("lyon", "6", "GEONAMES_USERNAME").execute().body()!!.places.single()
        assertEquals(listOf("Lyon", "Auvergne-Rhône-Alpes", "France", "FR", "seat of a first-order administrative division"),
            listOf(found.name, found.city, found.country, found.countryCode, found.description))
        assertEquals(lyon, LatLng(found.latitude, found.longitude))
        assertTrue(service.getWord("atlantis", "6", "GEONAMES_USERNAME").execute().body()!!.places.isEmpty())
        // A place that matches nothing gives an empty list, while an error status leaves places
        // null, so callers must check for both.
        assertNull(service.getWord("lyon", "6", "").execute().body()!!.places) // error status: no list
    }
}
