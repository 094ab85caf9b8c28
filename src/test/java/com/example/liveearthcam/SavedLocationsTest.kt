/*
 * Exercises the saved-locations screen over the CamDatabaseHelper table. Each test writes rows
 * first and then opens the screen from the dashboard, so the list is built from what is already
 * stored. Row buttons are found by the row's title, and each tap waits for the UI to settle. The
 * last test checks the table on its own: rows come back in column order, and a delete matches the
 * date column.
 */
package com.example.liveearthcam

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.db.CamDatabaseHelper
import app.model.SavedAddress
import com.example.liveearthcam.activities.NavigationMapBox
import com.example.liveearthcam.activities.Saved_Locations
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SavedLocationsTest : MapScreenTest() {
    /**
     * A getter, so every use opens a fresh helper on the same application database rather than
     * holding one across the test.
     */
    private val db get() = CamDatabaseHelper(app)
    /**
     * Coordinates are stored as strings; the navigate test expects them back as the doubles
     * 48.8584 and 2.2945.
     */
    private val home = SavedAddress("Home", "Eiffel Tower, Paris", "2024-05-01 10:00:00", "48.8584", "2.2945")
    private val work = SavedAddress("Work", "Louvre, Paris", "2024-05-02 09:30:00", "48.8606", "2.3376")

    /**
     * Rows are saved before the screen opens because the list is only checked as it stands at
     * creation.
     */
    private fun open(vararg saved: SavedAddress): Saved_Locations {
        saved.forEach { db.saveAddress(it) }
        return openFromDashboard(R.id.savedLocationsCard)
    }

    private val Saved_Locations.list get() = findViewById<RecyclerView>(R.id.savedLocationsRecycler)
    private val Saved_Locations.emptyText get() = findViewById<View>(R.id.noSavedLocationsText)
    /**
     * Clicks a child view inside the row whose title matches, then settles so the click's effects
     * are visible before asserting.
     */
    private fun Saved_Locations.tap(title: String, id: Int) { row(list, title).findViewById<View>(id).performClick(); settle() }
    /**
     * Reads column 0 of every row until moveToNext fails, and use closes the cursor even if
     * reading throws.
     */
    private fun titles() = db.savedAddresses.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun listsSavedPlaces_orTheEmptyText() {
        val empty = open()
        assertEquals(View.VISIBLE, empty.emptyText.visibility)
        assertEquals(View.GONE, empty.list.visibility)

        // The first open saved nothing, so after this call the table holds exactly these two rows
        // and the adapter shows two items.
        val screen = open(home, work)
        assertEquals(View.VISIBLE, screen.list.visibility)
        assertEquals(View.GONE, screen.emptyText.visibility)
        assertEquals(2, screen.list.adapter!!.itemCount)
        val first = row(screen.list, "Home")
        assertEquals("Eiffel Tower, Paris", first.findViewById<TextView>(R.id.saved_add_description).text)
        assertEquals("2024-05-01 10:00:00", first.findViewById<TextView>(R.id.daved_add_date).text)
    }

    @Test
    fun navigateOpensTheRouteScreenForThePlace() {
        val screen = open(home, work)
        // The route screen gets the Work row's string coordinates as the double extras des_lat and
        // des_lng.
        screen.tap("Work", R.id.navigation_layout)
        val route = shadowOf(screen).nextStartedActivity
        assertEquals(NavigationMapBox::class.java.name, route.component!!.className)
        assertEquals(48.8606, route.getDoubleExtra("des_lat", 0.0), 0.0)
        assertEquals(2.3376, route.getDoubleExtra("des_lng", 0.0), 0.0)
    }

    @Test
    fun shareAndSharePinHandOnTheirTexts_copyFillsTheClipboard() {
        // A second row with a negative longitude, used only by the copy button.
        val screen = open(home, SavedAddress("Church tower", "Hallgrimskirkja, Reykjavik", "2024-05-03 12:00:00", "64.1417", "-21.9266"))
        screen.tap("Home", R.id.share_address_layout)
        val address = sharedText(screen)
        // The address share puts the description under an "Address:" line and adds a maps link
        // built as latitude,longitude.
        assertTrue(address, address.startsWith("Address:\nEiffel Tower, Paris"))
        assertTrue(address, address.contains("http://www.google.com/maps?daddr=48.8584,2.2945"))
        screen.tap("Home", R.id.share_pin_layout)
        assertTrue(sharedText(screen).startsWith("Click to see this location in map:\nhttp://www.google.com/maps?daddr=48.8584,2.2945"))
        screen.tap("Church tower", R.id.copy_address_layout)
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied clip joins title and description with a colon and no space.
        assertEquals("Church tower:Hallgrimskirkja, Reykjavik", clip.getItemAt(0).text)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun deleteRemovesTheRowAndTheEntry() {
        val screen = open(home, work)
        // Deleting the first row updates both the table and the adapter, leaving one of each.
        screen.tap("Home", R.id.saved_add_delete)
        assertEquals(listOf("Work"), titles())
        assertEquals(1, screen.list.adapter!!.itemCount)
        screen.tap("Work", R.id.saved_add_delete)
        assertEquals(emptyList<String>(), titles())
        // Once the last row is gone, the screen swaps back to the empty text, just as when it
        // opened with no rows.
        assertEquals(View.VISIBLE, screen.emptyText.visibility)
        assertEquals(View.GONE, screen.list.visibility)
    }

    /** The saved-address table: rows read back in column order; the date is the key a delete matches. */
    @Test
    fun savedAddressTableSaveReadDelete() {
        db.saveAddress(home)
        // A second row with the same title but a different date, to show that titles are not what
        // a delete matches.
        db.saveAddress(SavedAddress("Home", "Louvre, Paris", "2024-06-01 08:00:00", "48.8606", "2.3376"))
        db.savedAddresses.use {
            it.moveToFirst()
            assertEquals(listOf("Home", "Eiffel Tower, Paris", "2024-05-01 10:00:00", "48.8584", "2.2945"), (0..4).map { c -> it.getString(c) })
        }
        // Deleting by title removes nothing (count 0); deleting by the first row's date removes
        // exactly that row and leaves the other one.
        assertEquals(0, db.deleteAddress("Home"))
        assertEquals(1, db.deleteAddress("2024-05-01 10:00:00"))
        db.savedAddresses.use { it.moveToFirst(); assertEquals(1, it.count); assertEquals("Louvre, Paris", it.getString(1)) }
    }
}
