/*
 * Hosts five tabs that swap a fragment into one container and recolour the tab bar to mark the
 * chosen tab. onCreate wires each tab's click view to showTab and opens the third tab on a first
 * start; showTab both replaces the fragment and redraws every icon, every label colour and the
 * title, so the bar always shows the last tab chosen.
 */
package com.example.liveearthcam.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.locale.LocaleActivity
import app.map.CategoriesFragment
import app.map.CountryFragment
import app.map.FavoriteFragment
import app.map.MapFragment
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

/**
 * The live cams screen, started from the dashboard: a tab bar over R.id.frag_container. Each tab shows
 * its fragment (the cams and categories tabs: CategoriesFragment; map: MapFragment; country:
 * CountryFragment; favourites: FavoriteFragment) and is highlighted the way
 * FavoriteFragment.selectCategoriesTab highlights the categories tab.
 */
class Live_Earth_Cams : LocaleActivity() {

    /** A tab: the view that is clicked, its icon and label, its two icons, and the screen title. */
    private class Tab(
        val clickId: Int,
        val iconId: Int,
        val labelId: Int,
        val icon: Int,
        val selectedIcon: Int,
        val title: Int
    )

    /**
     * List order is the only index: tabs[2] is the categories entry that onCreate opens first, so
     * reordering the list changes the starting tab.
     */
    private val tabs = listOf(
        Tab(R.id.camera_card, R.id.camera_icon, R.id.camera_label, R.drawable.ic_camera_white, R.drawable.ic_camera, R.string.b_tab_cams),
        Tab(R.id.map_card, R.id.map_icon, R.id.map_label, R.drawable.ic_map2, R.drawable.ic_map1, R.string.b_title_map),
        Tab(R.id.category_tab, R.id.category_icon, R.id.category_label, R.drawable.ic_catagory2, R.drawable.ic_catagory1, R.string.b_tab_category),
        Tab(R.id.country_card, R.id.country_icon, R.id.country_label, R.drawable.ic_country2, R.drawable.ic_country1, R.string.b_tab_country),
        Tab(R.id.favorites_card, R.id.favorites_icon, R.id.favorites_label, R.drawable.ic_fav4, R.drawable.ic_fav1, R.string.b_tab_favorites)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live__earth__cams)
        for (tab in tabs) {
            // Each listener captures its own Tab, which showTab later compares by identity.
            findViewById<View>(tab.clickId).setOnClickListener { showTab(tab) }
        }
        /**
         * On recreation the fragment manager restores the fragment it held, so a new one is added
         * only on a first start.
         */
        if (savedInstanceState == null) {
            showTab(tabs[2])
        }
    }

    private fun showTab(selected: Tab) {
        // Every call builds a new fragment, even when the tab already shown is clicked again.
        val fragment: Fragment = when (selected.clickId) {
            R.id.map_card -> MapFragment()
            R.id.country_card -> CountryFragment()
            R.id.favorites_card -> FavoriteFragment()
            else -> CategoriesFragment()
        }
        // replace removes whatever fragment the container held before it adds this one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frag_container, fragment)
            .commit()

        findViewById<TextView>(R.id.categories_title).setText(selected.title)
        for (tab in tabs) {
            // Compared by reference; Tab declares no equals of its own.
            val isSelected = tab === selected
            // The category tab's click view is never cast to CardView here, so its background
            // stays as the layout sets it.
            if (tab.clickId != R.id.category_tab) {
                findViewById<CardView>(tab.clickId).setCardBackgroundColor(resources.getColor(R.color.white))
            }
            findViewById<ImageView>(tab.iconId).setImageResource(if (isSelected) tab.selectedIcon else tab.icon)
            findViewById<TextView>(tab.labelId)
                .setTextColor(resources.getColor(if (isSelected) R.color.purple else R.color.dark_gray))
        }
    }
}
