/*
 * Shows the live cams of a single country. onCreate reads the "country" extra, builds the title
 * from it and calls loadCamsForCountry. That method filters the shared CamsConfig.camsItems down
 * to CamItem entries of that country and either shows them in a RecyclerView or shows the empty
 * view. An empty country name instead shows a toast and finishes.
 */
package com.example.liveearthcam.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CamAdapter
import app.data.CamsConfig
import app.locale.LocaleActivity
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import app.model.CamItem
import java.util.Locale

class Display_Country_Cams : LocaleActivity() {
    /**
     * Kept when the Intent has no extras; otherwise replaced by the country name plus " Live
     * Cams", e.g. "Chile" gives "Chile Live Cams".
     */
    private var title: String = "Live Cams"
    private fun loadCamsForCountry(country: String?) {
        val countryCams = ArrayList<Any>()
        // An empty or null country closes the screen; finish does not return from onCreate, so the
        // title is still set afterwards.
        if (country.equals("") || TextUtils.isEmpty(country)) {
            Toast.makeText(
                this@Display_Country_Cams,
                "Unexpected error while loading cams",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        } else {
            for (item in CamsConfig.camsItems!!) if (item is CamItem) {
                // The match ignores case under the default locale, so a stored "CHILE" matches the
                // extra "Chile"; each match is copied into a fresh CamItem.
                if (item.country.lowercase(Locale.getDefault()) == country!!.lowercase(Locale.getDefault())) countryCams.add(
                    CamItem(
                        item.city,
                        item.country,
                        item.lat,
                        item.lon,
                        item.name,
                        item.url
                    )
                )
            }
            if (countryCams.size > 0) {
                showList()
                val camAdapter = CamAdapter(this, countryCams)
                findViewById<RecyclerView>(R.id.country_camlist).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.country_camlist).setLayoutManager(
                    LinearLayoutManager(this)
                )
                findViewById<RecyclerView>(R.id.country_camlist).setAdapter(camAdapter)
            } else {
                showEmpty()
            }
        }
    }

    private fun setupBackButton() {
        findViewById<ImageButton>(R.id.country_back_button).setOnClickListener { finish() }
    }

    private fun showList() {
        findViewById<RecyclerView>(R.id.country_camlist).visibility = View.VISIBLE
        findViewById<TextView>(R.id.country_emptyView).visibility = View.GONE
    }

    private fun showEmpty() {
        findViewById<RecyclerView>(R.id.country_camlist).visibility = View.GONE
        findViewById<TextView>(R.id.country_emptyView).visibility = View.VISIBLE
    }

    /**
     * A back press just finishes, the same as the back button.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display__country__cams)


        if (intent.extras != null) {
            title = intent.extras!!.getString("country", "") + " Live Cams"
            loadCamsForCountry(intent.extras!!.getString("country", ""))
        }
        findViewById<TextView>(R.id.country_title).text = title

        setupBackButton()
    }
}
