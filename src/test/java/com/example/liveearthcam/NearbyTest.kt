/*
 * Tests the nearby-places category grid and the category search it opens. setUp writes a GeoJSON
 * collection of three places to a temporary file and points the mapbox.search.places property at
 * it; the search screen reads that file. tearDown clears the property. bakerySearch opens the grid
 * from the dashboard and taps its second row, the bakery category, to reach the search screen.
 */
package com.example.liveearthcam

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.example.liveearthcam.activities.NavigationMapBox
import com.example.liveearthcam.activities.Nearby_Places
import com.example.liveearthcam.activities.Search_Nearby
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NearbyTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Builds one GeoJSON feature. Longitude is always -74.0, so distances from the device at 40,
     * -74 depend only on latitude.
     */
    private fun place(name: String, category: String, lat: Double, street: String) =
        """{"type":"Feature","geometry":{"type":"Point","coordinates":[-74.0,$lat]},"properties":{"name":"$name",
        "categories":["$category"],"address":{"houseNumber":"12","street":"$street","place":"New York",
        "region":"NY","postcode":"10001","country":"United States"}}}"""

    @Before
    fun setUp() {
        val file = folder.newFile("places.json")
        // Far Bakery is listed first, and Near Bakery's category is capitalised. The expected
        // result therefore shows that the search sorts by distance and matches the category
        // regardless of case, leaving the bank out.
        file.writeText("""{"type":"FeatureCollection","features":[${place("Far Bakery", "bakery", 40.05, "Far St")},
            ${place("Bank Nearby", "bank", 40.001, "Money St")},${place("Near Bakery", "Bakery", 40.01, "Baker St")}]}""")
        System.setProperty("mapbox.search.places", file.path)
    }

    @After
    fun tearDown() {
        // Cleared so the property does not reach later tests in the same JVM.
        System.clearProperty("mapbox.search.places")
    }

    private fun bakerySearch(): Search_Nearby = with(NavKit) {
        val nearby = open<Nearby_Places>(fromDashboard(ViewIds.nearbyPlacesCard))
        val grid = nearby.findViewById<RecyclerView>(R.id.main_recyclerview)
        // Row 1 is the bakery category, as the grid test checks.
        rows(grid)[1].performClick()
        settle()
        open(shadowOf(nearby).nextStartedActivity)
    }

    @Test
    fun nearbyPlacesGridOpensSearchForChosenCategory() = with(NavKit) {
        val nearby = open<Nearby_Places>(fromDashboard(ViewIds.nearbyPlacesCard))
        val grid = nearby.findViewById<RecyclerView>(R.id.main_recyclerview)
        assertEquals(24, grid.adapter!!.itemCount)
        // Position 3 spans 3 columns and shows the ad container.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(3))
        assertEquals(View.VISIBLE, rows(grid)[3].findViewById<View>(R.id.ad_container).visibility)
        val bakery = rows(grid)[1]
        assertEquals("Bakery", bakery.findViewById<TextView>(R.id.travel_chooser_text).text.toString())
        assertEquals(R.drawable.ic_bakery, imageOf(bakery.findViewById(R.id.travel_chooser_image)))
        bakery.performClick()
        settle()
        val search = shadowOf(nearby).nextStartedActivity
        assertEquals(Search_Nearby::class.java.name, search.component!!.className)
        assertEquals("Bakery", search.getStringExtra("CATE"))
        assertEquals(R.drawable.ic_bakery, search.getIntExtra("IMAGE", 0))

        click(nearby, R.id.backIcon)
        assertTrue(nearby.isFinishing)
    }

    @Test
    fun searchNearbyListsCategoryPlacesNearestFirstAndOpensRouteMap() = with(NavKit) {
        deviceAt(40.0, -74.0)
        val search = bakerySearch()
        idle()
        // The loading dialog is closed once results are shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Bakery", text(search, R.id.heading_txt_nearby))
        // Each row becomes its name, address and distance texts plus the category image id.
        val shown = rows(search.findViewById(R.id.search_recycler)).map { row ->
            listOf(R.id.name_search_places, R.id.address_search_places, R.id.distance_txt)
                .map { row.findViewById<TextView>(it).text.toString() } +
                imageOf(row.findViewById<ImageView>(R.id.cate_img)).toString()
        }
        // At about 111.2 km per degree of latitude, 0.01° gives 1.11 km and 0.05° gives 5.56 km.
        assertEquals(listOf(
            listOf("Near Bakery", "12 Baker St, New York, NY 10001, United States", "1.11 K.M", "${R.drawable.ic_bakery}"),
            listOf("Far Bakery", "12 Far St, New York, NY 10001, United States", "5.56 K.M", "${R.drawable.ic_bakery}")),
            shown)

        // Row 1 is Far Bakery, so the route map gets 40.05, -74.0.
        rows(search.findViewById(R.id.search_recycler))[1].performClick()
        val route = shadowOf(search).nextStartedActivity
        assertEquals(NavigationMapBox::class.java.name, route.component!!.className)
        assertEquals(listOf(40.05, -74.0), listOf(route.getDoubleExtra("des_lat", 0.0), route.getDoubleExtra("des_lng", 0.0)))

        click(search, R.id.back_from_search)
        assertTrue(search.isFinishing)
    }

    @Test
    fun searchNearbyWithoutKnownLocationListsNothing() = with(NavKit) {
        // Without deviceAt there is no last known fix, and the list stays empty.
        val search = bakerySearch()
        idle()
        assertEquals(0, search.findViewById<RecyclerView>(R.id.search_recycler).adapter!!.itemCount)
    }

    @Test
    fun searchNearbyThatFailsClosesItsLoadingDialog() = with(NavKit) {
        // A path to a file that was never created makes the search fail. The dialog still closes,
        // and the toast shows that path.
        val missing = folder.root.resolve("missing.json")
        System.setProperty("mapbox.search.places", missing.path)
        bakerySearch()
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(missing.path, toast())
    }
}
