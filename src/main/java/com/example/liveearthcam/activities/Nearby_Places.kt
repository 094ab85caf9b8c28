/*
 * Shows a three-column grid of nearby place categories with one full-width ad slot, and sends
 * every navigation through an interstitial ad call. onCreate builds the category list and inserts
 * the "ad" marker. It then sets a grid layout whose span lookup reads that same list, and hands
 * the list to TravelAdapter. Picking a category opens Search_Nearby, while the back key and the
 * back icon close the screen; each happens only inside the adEvent callback of
 * AdManager.showInterstitialWithFrequency. The banner is requested again on every onResume.
 */
package com.example.liveearthcam.activities

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdMobAdManager
import app.ads.AdManager
import app.adapter.TravelAdapter
import app.data.CamsConfig
import app.locale.LocaleActivity
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import app.listener.ItemSelectListener
import app.model.TravelModel

class Nearby_Places : LocaleActivity() {
    /**
     * Set once in onCreate and unwrapped with !! right after, so it is non-null for the rest of
     * the activity's life.
     */
    private var adapter: TravelAdapter? = null
    /**
     * Mixed list of TravelModel entries and String markers. The span lookup and the adapter both
     * index into this same instance, so any change to it must keep the two consistent.
     */
    val items = ArrayList<Any>()
    /**
     * finish() sits inside adEvent, so the activity closes only once that callback runs; the back
     * icon below uses the same path.
     */
    override fun onBackPressed() {
        AdManager.showInterstitialWithFrequency(
            this,
            CamsConfig.adConfig,
            adEvent = {
                finish()
            }
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby__places)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Clearing first keeps the list at exactly the built entries plus one marker, even if this
        // code runs again on the same instance.
        items.clear()
            items.addAll(buildPlaceList())
            // Index 3 places the ad after the first three categories. Airport, Bakery and Bank
            // fill row one, the ad spans row two, and the remaining 20 categories follow in rows
            // of three, for 24 items in all. Inserting at 3 needs at least three entries already
            // present.
            items.add(3, "ad")


        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Any String in items, not only "ad", takes all 3 columns; every other entry takes 1,
            // so a normal row holds three categories.
            override fun getSpanSize(position: Int): Int {
                return when (items[position]) {
                    is String -> 3  // item quảng cáo chiếm 3 cột
                    else -> 1       // item thường chiếm 1 cột
                }
            }
        }

        findViewById<RecyclerView>(R.id.main_recyclerview).layoutManager = gridLayoutManager

        adapter = TravelAdapter(
            items,
            this,
            this,
            object : ItemSelectListener {
                // The received link and image id are forwarded unchanged as the "CATE" and "IMAGE"
                // extras, and Search_Nearby is launched only from adEvent.
                override fun onItemSelected(link: String, imageResId: Int) {

                    AdManager.showInterstitialWithFrequency(
                        this@Nearby_Places,
                        CamsConfig.adConfig,
                        adEvent = {
                            val intent = Intent(this@Nearby_Places, Search_Nearby::class.java)
                            intent.putExtra("CATE", link)
                            intent.putExtra("IMAGE", imageResId)
                            startActivity(intent)

                        }
                    )

                }
            }
        )
        // The !! cannot fail here because adapter was assigned just above.
        findViewById<RecyclerView>(R.id.main_recyclerview).adapter = adapter!!
        val backButton: ImageButton = findViewById(R.id.backIcon)
        backButton.setOnClickListener {
            AdManager.showInterstitialWithFrequency(
                this,
                CamsConfig.adConfig,
                adEvent = {
                    finish()
                }
            )
        }
    }

    /**
     * Returns 23 categories in display order. The first and third constructor arguments differ for
     * some entries: "Pet Shop", "Shoe Store" and "Shopping" all carry "Shop", "Beauty Saloon"
     * carries "Barber", and "Parks" carries "Park".
     */
    private fun buildPlaceList(): ArrayList<TravelModel> {
        val travelList = ArrayList<TravelModel>()

        travelList.add(
            TravelModel(
            "Airport",
            R.drawable.ic_plane,
            "Airport"
            )
        )
        travelList.add(
            TravelModel(
            "Bakery",
            R.drawable.ic_bakery,
            "Bakery"
            )
        )
        travelList.add(
            TravelModel(
            "Bank",
            R.drawable.ic_bank,
            "Bank"
        )
        )
        travelList.add(
            TravelModel(
            "Beauty Saloon",
            R.drawable.ic_saloon,
            "Barber"
            )
        )
        travelList.add(
            TravelModel(
            "Bus Station",
            R.drawable.ic_bus_station,
            "Bus Station"
            )
        )
        travelList.add(
            TravelModel(
            "Cafe",
            R.drawable.ic_cafe,
            "Cafe"
        )
        )
        travelList.add(
            TravelModel(
            "Church",
            R.drawable.ic_church,
            "Church"
            )
        )
        travelList.add(
            TravelModel(
            "Dentist",
            R.drawable.ic_dentist,
            "Dentist"
            )
        )
        travelList.add(
            TravelModel(
            "Station",
            R.drawable.ic_fire_station,
            "Station"
            )
        )
        travelList.add(
            TravelModel(
            "Fuel",
            R.drawable.ic_fuel,
            "Fuel"
            )
        )
        travelList.add(
            TravelModel(
            "Gym",
            R.drawable.ic_gym,
            "Gym"
            )
        )
        travelList.add(
            TravelModel(
            "Hospital",
            R.drawable.ic_hospital,
            "Hospital"
            )
        )
        travelList.add(
            TravelModel(
            "Hotel",
            R.drawable.ic_hotel,
            "Hotel"
            )
        )
        travelList.add(
            TravelModel(
            "Library",
            R.drawable.ic_library,
            "Library"
            )
        )
        travelList.add(
            TravelModel(
                "Mosque",
                R.drawable.ic_mosque,
                "Mosque"
            )
        )
        travelList.add(
            TravelModel(
            "Parks",
            R.drawable.ic_park,
            "Park"
            )
        )
        travelList.add(
            TravelModel(
            "Pet Shop",
            R.drawable.ic_pet_shop,
            "Shop"
            )
        )
        travelList.add(
            TravelModel(
            "Pharmacy",
            R.drawable.ic_pharmacy,
            "Pharmacy"
            )
        )
        travelList.add(
            TravelModel(
            "Police Station",
            R.drawable.ic_police,
            "Police Station"
            )
        )
        travelList.add(
            TravelModel(
            "Restaurant",
            R.drawable.ic_restaurant,
            "Restaurant"
            )
        )
        travelList.add(
            TravelModel(
            "Shoe Store",
            R.drawable.ic_shoes_store,
            "Shop"
            )
        )
        travelList.add(
            TravelModel(
            "Shopping",
            R.drawable.ic_shopping,
            "Shop"
        )
        )
        travelList.add(
            TravelModel(
            "Zoo",
            R.drawable.ic_zoo,
            "Zoo"
            )
        )

        return travelList
    }

    /**
     * The banner is requested on each resume, so returning from Search_Nearby asks for it again
     * into banner_container_nearby.
     */
    override fun onResume() {
        super.onResume()
        AdMobAdManager.controller.loadBannerAd(
            this,
            CamsConfig.adConfig,
            findViewById<FrameLayout>(R.id.banner_container_nearby)
        )
    }

}
