/*
 * Reads the saved addresses from CamDatabaseHelper into SavedAddress objects once, in onCreate,
 * and shows them in a RecyclerView. showList and showEmptyState switch between the list and the
 * empty-state text. Each row's actions arrive through a SavedLocationListener with the adapter
 * position: navigate opens NavigationMapBox with the destination coordinates, share and share-pin
 * build a text message, copy puts the label and the address on the clipboard, and delete removes
 * the row from the database and from the local list. Leaving by the back button or the system back
 * key goes through the interstitial helper before finish.
 */
package com.example.liveearthcam.activities

import app.adapter.SavedLocationsAdapter
import app.ads.AdManager
import app.ads.AdMobAdManager
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import app.cache.db.CamDatabaseHelper
import app.res.ViewIds
import app.listener.SavedLocationListener
import app.locale.LocaleActivity
import app.model.SavedAddress
import app.data.AppUtils
import app.data.CamsConfig

class Saved_Locations : LocaleActivity() {

    /**
     * Filled by loadLocations and passed to setupRecyclerView. It stays null when the database
     * returns no rows.
     */
    private var savedLocations: ArrayList<SavedAddress>? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved__locations)

        AdMobAdManager.controller.loadBannerAd(this, CamsConfig.adConfig, findViewById(ViewIds.bannerContainerLocation))
        loadLocations()

        findViewById<ImageButton>(ViewIds.savedLocationsBackButton).setOnClickListener { view ->
            onBackClick(view)
        }
    }

    private fun onBackClick(view: View) {
        AdManager.showInterstitialWithFrequency(
            this@Saved_Locations,
            CamsConfig.adConfig
        ) { finish() }
    }

    /**
     * Every row action indexes the addresses list passed here by the position the adapter reports.
     * Deletions must therefore keep this list in step with what the adapter shows.
     */
    private fun setupRecyclerView(addresses: ArrayList<SavedAddress>) {

        findViewById<RecyclerView>(ViewIds.savedLocationsRecycler).setHasFixedSize(true)
        findViewById<RecyclerView>(ViewIds.savedLocationsRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.savedLocationsRecycler).adapter = SavedLocationsAdapter(
            this@Saved_Locations,
            addresses,
            object : SavedLocationListener {

                override fun onNavigate(position: Int) {
                    AdManager.showInterstitialWithFrequency(
                        this@Saved_Locations,
                        CamsConfig.adConfig
                    ) {
                        val intent = Intent(
                            this@Saved_Locations,
                            NavigationMapBox::class.java
                        )
                        intent.putExtra(
                            "des_lat",
                            addresses[position].latitude.toDouble()
                        )
                        intent.putExtra(
                            "des_lng", addresses[position].longitude.toDouble()
                        )
                        startActivity(intent)
                    }
                }

                override fun onShare(position: Int) {
                    // The message body holds the stored address, a directions link built from the
                    // row's coordinates and a store link built from packageName. The row's label
                    // is passed as the other text argument.
                    AppUtils.shareText(
                        this@Saved_Locations,
                        addresses[position].label,
                        "Address:\n" +
                                addresses[position].address +
                                "\n--------------------------------\n" +
                                "Navigate to this location:\n" +
                                "http://www.google.com/maps?daddr=" + addresses[position].latitude + "," +
                                addresses[position].longitude + "\n" +
                                "--------------------------------\n" +
                                "Download this great app at: https://play.google.com/store/apps/details?id=" +
                                packageName,
                    )
                }

                override fun onDelete(position: Int) {

                    // Deletion is keyed by the row's date string, not its position. Any return
                    // value of 1 or more counts as success.
                    val helper = CamDatabaseHelper(this@Saved_Locations)
                    val isDeleted = helper.deleteAddress(
                        addresses[position].date
                    )
                    if (isDeleted >= 1) {

                        // The item is removed from the list before the adapter is notified.
                        // notifyDataSetChanged then rebinds the remaining rows, so the positions
                        // they report match the shorter list.
                        addresses.removeAt(position)
                        findViewById<RecyclerView>(ViewIds.savedLocationsRecycler).adapter!!
                            .notifyItemRemoved(position)
                        findViewById<RecyclerView>(ViewIds.savedLocationsRecycler).adapter!!
                            .notifyDataSetChanged()
                        // Deleting the last row hides the list and shows the empty-state text.
                        if (addresses.size > 0) {
                            showList()
                        } else {
                            showEmptyState()
                        }
                    } else {
                        Toast.makeText(
                            this@Saved_Locations, "Failed to delete Item", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onCopy(position: Int) {
                    AppUtils.copyToClipboard(
                        this@Saved_Locations, addresses[position].label + ":" + addresses[position].address
                    )
                }

                override fun onSharePin(position: Int) {
                    AppUtils.shareText(
                        this@Saved_Locations,
                        addresses[position].label,
                        "Click to see this location in map:\n" +
                                "http://www.google.com/maps?daddr=" + addresses[position].latitude +
                                "," + addresses[position].longitude + "\n" +
                                "--------------------------------\n" +
                                "Download this great app at: https://play.google.com/store/apps/details?id=" +
                                packageName,
                    )
                }
            },
        )
    }

    private fun loadLocations() {

        // A null cursor, or one with no rows, leaves savedLocations null and calls neither
        // showList nor showEmptyState, so the views keep their layout visibility.
        val cursor: Cursor? = CamDatabaseHelper(this).savedAddresses
        if (cursor != null && cursor.count > 0) {

            // Each load starts from a fresh ArrayList. Clearing first also empties any list left
            // from an earlier call.
            savedLocations?.clear()
            savedLocations = ArrayList()

            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by index 0 to 4 in the order the SavedAddress constructor
                    // takes them, so the query's column order must match that order.
                    savedLocations!!.add(
                        SavedAddress(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4)
                        )
                    )
                } while (cursor.moveToNext())
            }
            cursor.close()

            // A count above zero means at least one row was added, so this branch shows the list
            // and then attaches the adapter.
            if (savedLocations!!.size > 0) {
                showList()
                setupRecyclerView(savedLocations!!)
            } else {
                showEmptyState()
            }
        } else {
            cursor?.close()
        }
    }

    /**
     * Hides the list and shows the empty-state text; showList does the reverse.
     */
    fun showEmptyState() {
        findViewById<RecyclerView>(ViewIds.savedLocationsRecycler).visibility = View.GONE
        findViewById<TextView>(ViewIds.noSavedLocationsText).visibility = View.VISIBLE
    }

    fun showList() {
        findViewById<RecyclerView>(ViewIds.savedLocationsRecycler).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.noSavedLocationsText).visibility = View.GONE
    }

    override fun onBackPressed() {
        AdManager.showInterstitialWithFrequency(
            this@Saved_Locations,
            CamsConfig.adConfig
        ) { finish() }
    }
}
