/*
 * Lets the user choose a start and an end point, either by picking each one in
 * LocationSearchActivity or by speaking a place name, and then opens NavigationMapBox with both
 * coordinate pairs and a routing profile. Picker results arrive in onActivityResult and fill the
 * address, LatLng and raw double fields directly. Voice results go through a suggestion dialog and
 * a background geocoder lookup that fill the same fields. pickTarget is set by the voice buttons
 * before the recognizer starts, and it decides which side a spoken name and its geocoded result
 * are written to. Starting navigation runs from the interstitial helper's callback and then passes
 * two checks: the address and LatLng fields in proceedToNavigation, then the raw doubles in
 * startNavigation.
 */
package com.example.liveearthcam.activities

import app.ads.AdManager
import app.ads.AdMobAdManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.mapbox.api.directions.v5.DirectionsCriteria
import io.reactivex.disposables.Disposable
import app.res.ViewIds
import app.locale.LocaleActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.SingleEmitter
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.schedulers.Schedulers
import app.data.AppUtils
import app.data.CamsConfig
import app.data.PlaceNameListener
import app.data.SuggestionDialog
import java.io.IOException
import java.util.Locale

class Route_Finder : LocaleActivity() {

    /**
     * Request code that onActivityResult matches to tell a speech result apart from the two picker
     * results, so it must differ from 301 and 302.
     */
    private val speechRequestCode = 101
    /**
     * Built once per activity and reused for every voice request, so the extras added in onCreate
     * apply to all of them.
     */
    private val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

    /**
     * Assigned in onCreate with the device's default locale and read only by
     * fetchAddressInBackground.
     */
    lateinit var geocoder: Geocoder

    /**
     * Raw copies of the chosen coordinates, kept next to the LatLng fields. startNavigation checks
     * and sends these doubles rather than the LatLngs, and it treats 0.0 as not yet set.
     */
    private var destLat: Double = 0.0
    private var destLng: Double = 0.0
    private var sourceLat: Double = 0.0
    private var sourceLng: Double = 0.0

    /**
     * Short code set by the four mode buttons ("d", "b", "w" or "transit") and read only by
     * startNavigation. It stays null until a mode is tapped.
     */
    private var travelMode: String? = null

    /**
     * Set together with sourceAddress, either from the picker result or from a geocoded voice
     * input. proceedToNavigation requires both to be present.
     */
    private var sourceLatLng: LatLng? = null
    private var sourceAddress: String? = null

    private var destLatLng: LatLng? = null
    private var destAddress: String? = null

    // 1 = the source field is being filled, 2 = the destination field
    var pickTarget: Int = 0
        private set

    /**
     * Request codes for the two LocationSearchActivity launches. onActivityResult uses them to
     * send the returned ADDRESS, LATITUDE and LONGITUDE extras to the source or the destination
     * fields.
     */
    private val sourceRequestCode = 301
    private val destRequestCode = 302

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route__finder)

        AdMobAdManager.controller.loadBannerAd(this, CamsConfig.adConfig, findViewById(ViewIds.bannerContainerFinder))
        geocoder = Geocoder(this, Locale.getDefault())

        // Free-form recognition with a fixed en-US language, independent of the Locale the
        // geocoder uses.
        speechIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")

        // Tapping an address field opens the picker without changing pickTarget, because picker
        // results are told apart by request code instead.
        findViewById<TextView>(ViewIds.sourceAddressText).setOnClickListener { view ->
            onSourceFieldClick(view)
        }

        findViewById<TextView>(ViewIds.destinationAddressText).setOnClickListener { view ->
            onDestFieldClick(view)
        }

        findViewById<ImageButton>(ViewIds.sourceVoiceButton).setOnClickListener { view ->
            onSourceVoiceClick(view)
        }

        findViewById<ImageButton>(ViewIds.destinationVoiceButton).setOnClickListener { view ->
            onDestVoiceClick(view)
        }

        findViewById<RelativeLayout>(ViewIds.startNavigationButton).setOnClickListener { view ->
            onStartClick(view)
        }

        // Setting a listener makes this layout clickable, so it consumes taps instead of letting
        // them reach the views behind it.
        findViewById<RelativeLayout>(ViewIds.clickInterceptLayout).setOnClickListener { view ->
            onNoOpClick(view)
        }

        // Shows or hides the mode list. Each mode button also hides the list after it records its
        // choice.
        findViewById<RelativeLayout>(ViewIds.travelModeButton).setOnClickListener { view ->
            onToggleModesClick(view)
        }

        findViewById<ImageButton>(ViewIds.routeFinderBackButton).setOnClickListener { view ->
            onBackClick(view)
        }

        findViewById<RelativeLayout>(ViewIds.drivingModeButton).setOnClickListener { view ->
            onDrivingClick(view)
        }

        findViewById<RelativeLayout>(ViewIds.bikingModeButton).setOnClickListener { view ->
            onBikingClick(view)
        }

        findViewById<RelativeLayout>(ViewIds.transitModeButton).setOnClickListener { view ->
            onTransitModeClick(view)
        }

        findViewById<RelativeLayout>(ViewIds.walkModeButton).setOnClickListener { view ->
            onWalkModeClick(view)
        }

        AdManager
            .prepareNativeAd(this, CamsConfig.adConfig, findViewById(ViewIds.admobNativeRoutePlanner))
    }

    private fun onSourceFieldClick(view: View) {
        openSourcePicker()
    }

    private fun onDestFieldClick(view: View) {
        openDestinationPicker()
    }

    /**
     * Marks the source as the target before recognition starts. The result comes back later with
     * only the speech request code, and both handleSpeechResults and the geocoder read pickTarget
     * to know which field to fill.
     */
    private fun onSourceVoiceClick(view: View) {
        pickTarget = 1
        startVoiceInput()
    }

    private fun onDestVoiceClick(view: View) {
        pickTarget = 2
        startVoiceInput()
    }

    /**
     * proceedToNavigation runs only inside the interstitial helper's callback, so the input checks
     * happen after the ad step, not before it.
     */
    private fun onStartClick(view: View) {
        AdManager.showInterstitialWithFrequency(
            this,
            CamsConfig.adConfig
        ) { proceedToNavigation() }
    }

    private fun onTransitModeClick(view: View) {
        travelMode = "transit"
        findViewById<TextView>(ViewIds.travelModeText).text = "Transit"
        findViewById<LinearLayout>(ViewIds.travelModeList).visibility = View.GONE
    }

    private fun onWalkModeClick(view: View) {
        travelMode = "w"
        findViewById<TextView>(ViewIds.travelModeText).text = "Walk"
        findViewById<LinearLayout>(ViewIds.travelModeList).visibility = View.GONE
    }

    // Intentionally does nothing.
    private fun onNoOpClick(view: View) {

    }

    private fun onToggleModesClick(view: View) {
        val modeLayout = findViewById<LinearLayout>(ViewIds.travelModeList)
        if (modeLayout.visibility == View.VISIBLE) {
            modeLayout.visibility = View.GONE
        } else {
            modeLayout.visibility = View.VISIBLE
        }
    }

    private fun onBackClick(view: View) {
        AdManager.showInterstitialWithFrequency(
            this,
            CamsConfig.adConfig
        ) { finish() }
    }

    /**
     * Stores the short code that startNavigation reads, updates the label and closes the list. The
     * other three mode handlers follow the same pattern with their own codes.
     */
    private fun onDrivingClick(view: View) {
        travelMode = "d"
        findViewById<TextView>(ViewIds.travelModeText).text = "Driving"
        findViewById<LinearLayout>(ViewIds.travelModeList).visibility = View.GONE
    }

    private fun onBikingClick(view: View) {
        travelMode = "b"
        findViewById<TextView>(ViewIds.travelModeText).text = "Biking"
        findViewById<LinearLayout>(ViewIds.travelModeList).visibility = View.GONE
    }

    private fun openDestinationPicker() {
        val intent = Intent(this@Route_Finder, LocationSearchActivity::class.java)
        intent.putExtra("activity_name", "destination")
        startActivityForResult(intent, destRequestCode)
    }

    /**
     * The outer Intent is a copy of the fully built inner one, with the same target and
     * activity_name extra, so this launch matches openDestinationPicker apart from the extra's
     * value and the request code.
     */
    private fun openSourcePicker() {
        val sourceIntent = Intent(
            Intent(
                this@Route_Finder, LocationSearchActivity::class.java
            ).putExtra("activity_name", "source")
        )
        startActivityForResult(sourceIntent, sourceRequestCode)
    }

    /**
     * The checks run in a fixed order, source before destination and address text before
     * coordinates, and stop at the first failure with a toast that names it. For example, with a
     * source set but no destination picked, the user sees the destination-address message.
     */
    private fun proceedToNavigation() {
        if (sourceAddress.isNullOrEmpty()) {
            AppUtils.showToast(this@Route_Finder, "No Source Address Selected")
            return
        }
        if (sourceLatLng == null) {
            AppUtils.showToast(this@Route_Finder, "No Source Location Selected")
            return
        }
        if (destAddress.isNullOrEmpty()) {
            AppUtils.showToast(this@Route_Finder, "No Destination Address Selected")
            return
        }
        if (destLatLng == null) {
            AppUtils.showToast(this@Route_Finder, "No Destination Location Selected")
            return
        }
        startNavigation()
    }

    private fun startNavigation() {
        val navBoxIntent: Intent
        // A coordinate that is exactly 0.0 counts as unset. The picker branch falls back to 0.0
        // when LATITUDE or LONGITUDE is missing, so such a result is stopped here even though the
        // LatLng fields are non-null.
        if (sourceLat == 0.0 || sourceLng == 0.0 || destLat == 0.0 || destLng == 0.0) {
            Toast.makeText(
                this@Route_Finder, "Your source OR destination is invalid", Toast.LENGTH_SHORT
            ).show()
            return
        }
        try {
            navBoxIntent = Intent(this@Route_Finder, NavigationMapBox::class.java)
            // Sends all four doubles and the travel mode; Saved_Locations sends only the des_ pair.
            navBoxIntent.putExtra("des_lat", destLat)
            navBoxIntent.putExtra("des_lng", destLng)
            navBoxIntent.putExtra("origin_lat", sourceLat)
            navBoxIntent.putExtra("origin_lng", sourceLng)
            // Mapbox has no transit profile, so transit, like no choice, routes by road.
            navBoxIntent.putExtra("profile", when (travelMode) {
                "w" -> DirectionsCriteria.PROFILE_WALKING
                "b" -> DirectionsCriteria.PROFILE_CYCLING
                else -> DirectionsCriteria.PROFILE_DRIVING
            })
            startActivity(navBoxIntent)
        } catch (e: IOException) {
            Log.e("Route Exception", "Error when showing google map directions, E: $e")
        } catch (e: Exception) {
            Log.e("Route Exception", "Error when showing google map directions, E: $e")
        }

    }

    private fun startVoiceInput() {
        try {
            // The same intent object is reused for every request. When no activity can handle it,
            // the ActivityNotFoundException is caught and the user gets a toast instead.
            startActivityForResult(speechIntent, speechRequestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e("Address Input", "Not Working : " + e)
            AppUtils.showToast(
                this@Route_Finder, "Oops! Your device doesn\u2019t support Speech to Text"
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Branches on resultCode first and then on requestCode. Any result other than OK or
        // CANCELED is ignored.
        when (resultCode) {
            RESULT_OK -> if (requestCode == speechRequestCode) {

                if (resultCode == RESULT_OK && data != null) {

                    // The recognizer returns a list of candidate phrases. All of them, not just
                    // the first, are offered in handleSpeechResults.
                    val speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!

                    if (speechResults.isNotEmpty()) {
                        handleSpeechResults(speechResults)
                    } else {
                        AppUtils.showToast(this@Route_Finder, "Please try again later")
                    }
                }

            } else if (requestCode == sourceRequestCode) {

                // A picker result replaces the address text and both coordinate forms for the
                // source in one step.
                sourceAddress = data!!.getStringExtra("ADDRESS")

                findViewById<TextView>(ViewIds.sourceAddressText).text = sourceAddress

                sourceLatLng = LatLng(data.getDoubleExtra("LATITUDE", 0.0), data.getDoubleExtra("LONGITUDE", 0.0))
                sourceLat = sourceLatLng!!.latitude
                sourceLng = sourceLatLng!!.longitude

            } else if (requestCode == destRequestCode) {

                destAddress = data!!.getStringExtra("ADDRESS")
                findViewById<TextView>(ViewIds.destinationAddressText).text = destAddress

                destLatLng = LatLng(data.getDoubleExtra("LATITUDE", 0.0), data.getDoubleExtra("LONGITUDE", 0.0))
                destLat = destLatLng!!.latitude
                destLng = destLatLng!!.longitude

            }

            // Shown for every cancelled request, including a cancelled voice recognition, not only
            // for the two pickers.
            RESULT_CANCELED -> AppUtils.showToast(this@Route_Finder, "No Location Selected")
        }
    }

    override fun onBackPressed() {
        AdManager.showInterstitialWithFrequency(
            this@Route_Finder,
            CamsConfig.adConfig
        ) { finish() }
    }

    /**
     * The chosen name is written into the field for the side in pickTarget and then geocoded. On
     * success, the geocoded first address line overwrites this text.
     */
    private fun handleSpeechResults(results: ArrayList<String>) {
        SuggestionDialog.showSuggestions(this@Route_Finder, results, object : PlaceNameListener {
            override fun onPlaceNameSelected(name: String) {
                if (pickTarget == 1) {
                    findViewById<TextView>(ViewIds.sourceAddressText).text = name
                    geocodeAddress(name)
                }
                if (pickTarget == 2) {
                    findViewById<TextView>(ViewIds.destinationAddressText).text = name
                    geocodeAddress(name)
                }
            }
        })
    }

    /**
     * The lookup runs on Schedulers.io() and the result is delivered on the main thread, because
     * onSuccess and onError touch views.
     */
    private fun geocodeAddress(place: String) {

        val singleObservable = Single.create<String> { emitter ->
            fetchAddressInBackground(place, emitter)
        }

        val singleObserver = object : SingleObserver<String> {

            override fun onSubscribe(d: Disposable) {

            }

            override fun onSuccess(addressName: String) {
                if (pickTarget == 1) {
                    findViewById<TextView>(ViewIds.sourceAddressText).text = addressName
                }
                if (pickTarget == 2) {
                    findViewById<TextView>(ViewIds.destinationAddressText).text = addressName
                }
            }

            override fun onError(e: Throwable) {
                AppUtils.showToast(this@Route_Finder, e.message.toString())
            }
        }

        singleObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(singleObserver)
    }

    /**
     * Runs on the io scheduler inside Single.create. It asks the geocoder for at most one match,
     * stores that match's first address line and coordinates in the fields for the side in
     * pickTarget, and then emits.
     */
    private fun fetchAddressInBackground(placeName: String, emitter: SingleEmitter<String>) {

        var addressList: List<Address> = emptyList()
        try {
            // A null result, an IOException (for example, no network) or an
            // IllegalArgumentException for a null name all leave the list empty, so each of them
            // ends in onError below.
            addressList = geocoder.getFromLocationName(placeName, 1) ?: emptyList()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        if (addressList.isEmpty().not()) {

            if (pickTarget == 1) {
                sourceAddress = addressList[0].getAddressLine(0)
                sourceLatLng = LatLng(addressList[0].latitude, addressList[0].longitude)
                sourceLat = addressList[0].latitude
                sourceLng = addressList[0].longitude
            }

            if (pickTarget == 2) {
                destAddress = addressList[0].getAddressLine(0)
                destLatLng = LatLng(addressList[0].latitude, addressList[0].longitude)
                destLat = addressList[0].latitude
                destLng = addressList[0].longitude
            }

            val address = addressList[0]
            val addressLines = (0..address.maxAddressLineIndex).map { address.getAddressLine(it) }
            Log.d("address Found", addressLines[0])
            emitter.onSuccess(addressLines[0].toString())

        } else {
            // This message becomes the toast text in the observer's onError.
            emitter.onError(Throwable("No Address Found for selected place."))
        }
    }
}
