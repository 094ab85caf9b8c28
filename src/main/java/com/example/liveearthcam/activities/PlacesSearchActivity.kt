/*
 * Lets the user type a place name and returns a chosen location to the calling activity as a
 * result intent. Each edit of the search field sends a Geonames query through Retrofit and fills
 * the list with the returned places; tapping a row finishes with that row's latitude, longitude
 * and a "name, city, country" label. The search button appears when a query yields nothing, fails
 * or the field is emptied, and geocodes the typed text with the platform Geocoder instead.
 * placeName is shared state: the text watcher writes it, the response callback compares against
 * it, and geocode overwrites it.
 */
package com.example.liveearthcam.activities

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PlacesAdapter
import app.geonames.GeonamesClient
import app.geonames.GeonamesService
import app.listener.PlaceClickListener
import app.locale.LocaleActivity
import app.model.PlacesResponse
import com.google.android.gms.maps.model.LatLng
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlacesSearchActivity : LocaleActivity(), View.OnClickListener {

    /**
     * Passed as the maxLim argument of every Geonames query, as a string because getWord takes it
     * that way.
     */
    private val maxLimit = "6"

    private var recyclerView: RecyclerView? = null
    private var adapter: PlacesAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var backButton: ImageView? = null
    private var searchButton: ImageView? = null
    private var searchView: EditText? = null
    /**
     * Holds the trimmed query text until geocode replaces it with the first matching address line,
     * which then becomes the result label.
     */
    private var placeName: String? = null
    /**
     * Last successful result list; row click handlers index into it by adapter position.
     */
    private var places: List<PlacesResponse.PlaceResult>? = null

    /**
     * Asks the Geocoder for up to five matches and keeps only the first. Returns null when the
     * Geocoder returns null, finds no match or throws IOException; on a match it also sets
     * placeName as a side effect.
     */
    fun geocode(context: Context, strAddress: String): LatLng? {
        val geocoder = Geocoder(context)
        var latLng: LatLng? = null
        var address: List<Address>?
        try {
            address = geocoder.getFromLocationName(strAddress, 5)
            if (address == null) {
                return null
            }
            if (address.size > 0) {
                val location = address[0]
                // onClick reads placeName after this call, so the returned label is the geocoder's
                // address line rather than the typed text.
                placeName = location.getAddressLine(0)
                latLng = LatLng(location.latitude, location.longitude)
            } else {
                Log.d("PlaceHave", " rely ")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        Log.d("LocationUp", "  $latLng")
        return latLng
    }

    /**
     * Finishes without calling setResult, so the caller receives no location.
     */
    override fun onBackPressed() {
        this.finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> onBackPressed()
            R.id.searchBtn -> {
                // An empty field does nothing; otherwise placeName was already set by
                // afterTextChanged when the text was entered.
                if (searchView!!.text.isNotEmpty()) {
                    val latLng = geocode(this, placeName!!)
                    if (latLng != null) {
                        // Uses the same extra keys as a list-row click, so the caller reads both
                        // paths alike.
                        val resultIntent = Intent()
                        resultIntent.putExtra("latitude", latLng.latitude)
                        resultIntent.putExtra("longitude", latLng.longitude)

                        Log.d("LATLNG_CHECK_SEARCH", "onClick: {" + latLng.latitude + "{" + latLng.longitude + "}}")
                        Log.d("CHECK_LATLONG", "onClick: " + latLng.latitude)

                        resultIntent.putExtra("placeName", placeName)
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    } else
                        Toast.makeText(this, "Please try another keyword ...", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Wires both buttons to onClick, gives the list a vertical linear layout and attaches the
     * watcher that drives searching.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places_search)
        backButton = findViewById(R.id.back)
        searchButton = findViewById(R.id.searchBtn)
        backButton!!.setOnClickListener(this)
        searchButton!!.setOnClickListener(this)
        searchView = findViewById(R.id.searchView)
        recyclerView = findViewById(R.id.rv_places)
        recyclerView!!.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.setLayoutManager(layoutManager)
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Every edit starts a new request. Only a response for the current text replaces
            // places and the adapter, so a late answer to an earlier query is dropped.
            override fun afterTextChanged(s: Editable) {
                // Trimming drops leading and trailing characters at or below the space code, so "
                // Paris " is queried as "Paris".
                placeName = searchView!!.text.toString().trim { it <= ' ' }

                searchPlaces(placeName!!, maxLimit, "GEONAMES_USERNAME", 101)

                // Emptying the field shows the search button; nothing here hides it again.
                if (s.isEmpty()) {
                    searchButton!!.visibility = View.VISIBLE
                }
            }
        })


    }


    /**
     * Sends one query and handles the answer asynchronously. word is captured so the response can
     * be checked against the latest placeName, and step tags the attempt for the retry logic
     * below.
     */
    fun searchPlaces(word: String, maxLim: String, username: String, step: Int) {
        val geonamesService = GeonamesClient.retrofitInstance!!.create(GeonamesService::class.java)
        geonamesService.getWord(word, maxLim, username).enqueue(object : Callback<PlacesResponse> {
            override fun onResponse(call: Call<PlacesResponse>, response: Response<PlacesResponse>) {
                if (word != placeName) return
                Log.d("response", "onResponse code " + response.code())
                if (response.isSuccessful) {
                    // A successful response with no body leaves places null and takes the retry
                    // branch.
                    places = response.body()?.places
                    if (places != null) {
                        if (places!!.isEmpty()) searchButton!!.visibility = View.VISIBLE
                        // The listener reads the places field at click time, not the list captured
                        // here, so a later response that replaces places changes what a row click
                        // returns.
                        val clickListener = object : PlaceClickListener {
                            override fun onPlaceClick(view: View, position: Int) {
                                if (places != null) {
                                    val resultIntent = Intent()
                                    resultIntent.putExtra("latitude", places!![position]?.getLatitude())
                                    resultIntent.putExtra("longitude", places!![position]?.getLongitude())
                                    val locName = StringBuilder()
                                    locName.append(places!![position]?.getName()).append(", ").append(places!![position]?.city).append(", ")
                                    resultIntent.putExtra("placeName", locName.append(places!![position]?.country).toString())
                                    setResult(RESULT_OK, resultIntent)
                                    this@PlacesSearchActivity.finish()
                                } else Toast.makeText(this@PlacesSearchActivity, "Unexpected error", Toast.LENGTH_SHORT).show()
                            }
                        }
                        // A new adapter is built for every response, then handed the same list
                        // again through setPlaces.
                        adapter = PlacesAdapter(this@PlacesSearchActivity, places!!, clickListener)
                        recyclerView!!.adapter = adapter
                        adapter!!.setPlaces(places!!)
                        Log.d("response", "onResponse when Get Result $step  $username")
                    } else {
                        // Step 101 is the first attempt and is retried once as step 102
                        if (step == 101) {
                            Log.d("response", "onResponse For first fail $step")
                            // Retries with placeName, which equals word here because of the
                            // staleness check above.
                            searchPlaces(placeName!!, maxLimit, "GEONAMES_USERNAME", 102)
                        } else if (step == 102) {
                            Log.d("response", "Geo Code For $step")
                            searchButton!!.visibility = View.VISIBLE
                        }
                    }
                } else if (response.code() == 401) {
                    searchButton!!.visibility = View.VISIBLE
                }
            }

            // A network or parsing failure is not retried; only the fallback button is shown.
            override fun onFailure(call: Call<PlacesResponse>, t: Throwable) {
                searchButton!!.visibility = View.VISIBLE
                Log.e("Responce", "onFailure: getPlacsList: $t")
            }
        })
    }


}
