/*
 * Lets the user choose a place on a map and returns its coordinates and address to the calling
 * screen as the activity result. The map and the location fix arrive asynchronously and in either
 * order, so the location is requested in onCreate and again in onMapReady. The chosen point and
 * address are held in pickedLatLng and pickedAddress. They are set by reverse lookups of the point
 * under the camera and by the places search result. Text and voice queries and the first fix move
 * the camera, and that camera move starts such a lookup. returnSelectedLocation only finishes once
 * both fields are set.
 */
package com.example.liveearthcam.activities

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import data.LocationHelper
import app.data.AppUtils
import app.data.PlaceNameListener
import app.data.SuggestionDialog
import app.locale.LocaleActivity
import app.permission.PermissionListener
import app.permission.TedPermission
import screenshot.ScreenshotHelper
import app.res.ViewIds
import com.example.liveearthcam.ApplicationClass
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Locale

class LocationSearchActivity : LocaleActivity(), OnMapReadyCallback {

    companion object {
        /**
         * Request codes let onActivityResult tell the speech recognizer's reply from the places
         * search reply.
         */
        private var speechRequestCode = 201
        private var placeRequestCode = 1001
    }

    /**
     * Kept as a field because the same helper and callback are requested twice, once in onCreate
     * and once in onMapReady.
     */
    lateinit var myLocation: LocationHelper
    lateinit var locationResult: LocationHelper.Callback
    /**
     * Updated on every non-null fix and read by the my-location button.
     */
    var lastLocation: LatLng? = null
    /**
     * Becomes true once a fix has been shown on the map, so later fixes neither move the camera
     * nor replace the pick.
     */
    private var locationShown = false
    /**
     * Null until onMapReady runs; the button handlers check it before use.
     */
    var map: GoogleMap? = null
    /**
     * Extras for a free-form model and a fixed language are added in onCreate before any use.
     */
    private var speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    /**
     * The chosen point; set together with pickedAddress by a successful reverse lookup or by the
     * places search result.
     */
    private var pickedLatLng: LatLng? = null
    private var pickedAddress: String? = null
    /**
     * Written by searchPlace's background step and read by its main-thread observer to move the
     * camera.
     */
    var currentLongitude = 0.0
    var currentLatitude = 0.0
    lateinit var geocoder: Geocoder
    private lateinit var screenshotHelper: ScreenshotHelper

    // Looks up the address off the main thread and shows the first match
    private fun reverseGeocode(ll: LatLng) {
        // Each call starts its own thread with no cancellation, so several lookups can run at
        // once; stale ones are filtered on the UI thread.
        Thread {
            var result: MutableList<Address> = mutableListOf()

            try {
                // Only one result is asked for; a null return from the geocoder becomes an empty
                // list. IOException covers an unreachable geocoding service and
                // IllegalArgumentException covers out-of-range coordinates, and both leave the
                // list empty.
                result = geocoder.getFromLocation(ll.latitude, ll.longitude, 1) ?: mutableListOf()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            // With no result, the address field and the pick keep their previous values.
            if (result.isNotEmpty()) {
                runOnUiThread {
                    // A successful lookup replaces the pick only while ll is still under the
                    // camera, so a lookup for an earlier move that finishes late is dropped.
                    if (ll == map?.cameraPosition?.target) {
                        showAddress(result)
                        pickedAddress = result[0].getAddressLine(0)
                        // A new LatLng is built from ll's latitude and longitude and stored as the
                        // pick.
                        pickedLatLng = LatLng(ll.latitude, ll.longitude)
                    }
                }
            }
        }.start()
    }

    private fun showAddress(result: MutableList<Address>) {
        // Only the first line of the first address is shown.
        findViewById<TextView>(ViewIds.addressText).text = result[0].getAddressLine(0)
    }

    /**
     * Geocodes a typed or spoken place name on the io scheduler and moves the camera there on the
     * main thread. The pick itself is set afterwards by the camera listener's reverse lookup once
     * the camera settles on the new target.
     */
    private fun searchPlace(placeName: String) {
        Single.create<String> { emitter ->
            var addressList: MutableList<Address> = mutableListOf()
            try {
                addressList = geocoder.getFromLocationName(placeName, 1) ?: mutableListOf()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            if (addressList.isNotEmpty()) {
                // Stored in fields so the main-thread observer can read the coordinates, since
                // only the address text is emitted.
                currentLatitude = addressList[0].latitude
                currentLongitude = addressList[0].longitude

                with(addressList[0]) {
                    val addressFragments: MutableList<String?> = mutableListOf()

                    with(this) {
                        (0..maxAddressLineIndex).map { addressFragments.add(getAddressLine(it)) }
                    }

                    Log.d("address Found", addressFragments[0])

                    emitter.onSuccess(addressFragments[0].toString())
                }
            } else {
                // The message becomes the toast text in onError.
                emitter.onError(Throwable("No Address Found for selected place."))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                // The Disposable is not kept, so the request runs to completion even if the screen
                // closes.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(newAddress: String) {
                    findViewById<TextView>(ViewIds.searchText).text = newAddress
                    // Zoom 18 is the level used for every programmatic jump in this screen.
                    map!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(LatLng(currentLatitude, currentLongitude))
                                .zoom(18f)
                                .build()
                        )
                    )
                }

                override fun onError(e: Throwable) {
                    AppUtils.showToast(this@LocationSearchActivity, e.message.toString())
                }

            })
    }

    /**
     * The dialog lists every recognizer alternative. Choosing one puts it in the search field and
     * geocodes it.
     */
    private fun selectSpeechPlace(result: ArrayList<String>) {
        SuggestionDialog.showSuggestions(this, result, object : PlaceNameListener {

            override fun onPlaceNameSelected(place: String) {
                findViewById<TextView>(ViewIds.searchText).text = place
                searchPlace(place)
            }
        })
    }

    private fun startSpeechRecognition() {
        try {
            // ActivityNotFoundException is thrown when no app on the device handles the speech
            // recognition intent.
            startActivityForResult(speechIntent, speechRequestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e("Address Input", "Not Working : " + e.message)
            AppUtils.showToast(
                this,
                "Oops! Your device doesn’t support Speech to Text"
            )
        }
    }

    private fun returnSelectedLocation() {
        // The address is checked first, so when both are missing only the address toast appears.
        // An empty address string counts as missing.
        if (pickedAddress.isNullOrEmpty()) {
            AppUtils.showToast(this, "Please pick Address First")
            return
        } else if (pickedLatLng == null) {
            AppUtils.showToast(this, "Please Select Location First to Pick")
            return
        }

        val intent = Intent()
        // The caller reads the result under the keys LATITUDE, LONGITUDE and ADDRESS.
        intent.putExtra("LATITUDE", pickedLatLng!!.latitude)
        intent.putExtra("LONGITUDE", pickedLatLng!!.longitude)
        intent.putExtra("ADDRESS", pickedAddress!!)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == speechRequestCode) {
            // A cancelled recognition or a null intent is ignored without feedback.
            if (resultCode == Activity.RESULT_OK && null != data) {
                val result: ArrayList<String> =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                if (result.isNotEmpty()) {
                    // The top guess fills the search field while the dialog offers the other
                    // alternatives.
                    selectSpeechPlace(result)
                    findViewById<TextView>(ViewIds.searchText).text = result[0]
                } else {
                    AppUtils.showToast(
                        this,
                        "Please try again later"
                    )
                }
            }
        } else if (requestCode == placeRequestCode) {
            // Any non-null data is taken as a chosen place. Absent latitude or longitude extras
            // read as 0.0.
            if (data != null) {
                findViewById<TextView>(ViewIds.searchText).text = data.getStringExtra("placeName")
                findViewById<TextView>(ViewIds.addressText).text = data.getStringExtra("placeName")
                // The pick is taken straight from the extras. The camera move below then starts a
                // reverse lookup, which replaces both pick fields if it succeeds for the new
                // target.
                pickedLatLng = LatLng(
                    data.getDoubleExtra("latitude", 0.0),
                    data.getDoubleExtra("longitude", 0.0)
                )

                if (map != null) {
                    map!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .zoom(18f)
                                .target(pickedLatLng!!)
                                .build()
                        )
                    )
                }

                // If placeName is absent this is null, and returnSelectedLocation refuses to
                // return until a lookup supplies an address.
                pickedAddress = data.getStringExtra("placeName")
            } else {
                AppUtils.showToast(this, "Please select place to travel")
            }
        }
    }

    override fun onBackPressed() {
        finish()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_search)
        // Enables vector drawables loaded from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        screenshotHelper = ScreenshotHelper(this)
        // Built on the application context, so the geocoder does not hold this activity.
        geocoder = Geocoder(ApplicationClass.getInstance(), Locale.getDefault())

        // The caller's activity_name sets the search field's prompt text. Values other than source
        // and destination leave the layout's text unchanged.
        if (intent.hasExtra("activity_name")) {
            val activityName = intent.extras!!.getString("activity_name")
            if (activityName == "source") {
                findViewById<TextView>(ViewIds.searchText).text = resources.getString(R.string.source_location)
            } else if (activityName == "destination") {
                findViewById<TextView>(ViewIds.searchText).text = resources.getString(R.string.enter_destination)
            }
        }

        myLocation = LocationHelper()
        // Every non-null fix updates lastLocation. Only the first fix that arrives once the map
        // exists starts a reverse lookup and draws the circle.
        locationResult = object : LocationHelper.Callback {
            override fun onLocationResult(location: Location?) {
                if (location != null) {
                    lastLocation = LatLng(location.latitude, location.longitude)
                    // A fix that arrives before the map only updates lastLocation; the request
                    // repeated in onMapReady supplies the fix that gets shown.
                    if (map != null && !locationShown) {
                        locationShown = true
                        reverseGeocode(LatLng(location.latitude, location.longitude))
                        // The first fix on the map adds a circle and recentres the camera at zoom 18.
                        runOnUiThread { showLocation(location) }
                    }
                }
            }
        }

        // This first request may be answered before the map is ready.
        myLocation.requestLocation(this, locationResult)

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map_in_location_search) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // Recognition language is fixed to US English whatever the app's locale.
        speechIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            "en-US"
        )

        val zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin)
        val zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout)

        // The two animations start each other, so the pick button pulses continuously
        zoomInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            // Clearing first detaches the finished animation before the opposite one starts on the
            // same view.
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(ViewIds.pickLocationText).clearAnimation()
                findViewById<TextView>(ViewIds.pickLocationText).startAnimation(zoomOutAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })

        zoomOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(ViewIds.pickLocationText).clearAnimation()
                findViewById<TextView>(ViewIds.pickLocationText).startAnimation(zoomInAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })

        // Starting one animation begins the endless cycle; nothing stops it before the activity
        // ends.
        findViewById<TextView>(ViewIds.pickLocationText).startAnimation(zoomInAnimation)

        // Each tap moves the camera one zoom level out; the zoom-in button below moves it one
        // level in.
        findViewById<ImageButton>(ViewIds.zoomOutButton).setOnClickListener {
            if (map != null) {
                map!!.animateCamera(CameraUpdateFactory.zoomOut())
            }
        }
    
        findViewById<ImageButton>(ViewIds.backButton)
            .setOnClickListener {
                finish()
            }

        findViewById<ImageButton>(ViewIds.zoomInButton).setOnClickListener {
            if (map != null) {
                map!!.animateCamera(CameraUpdateFactory.zoomIn())
            }
        }

        findViewById<ImageButton>(ViewIds.myLocationButton)
            .setOnClickListener {
                // Does nothing until both a fix and the map exist.
                if (lastLocation != null && map != null) {
                    map!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder().target(lastLocation!!).zoom(18f).build()
                        )
                    )
                }
            }

        findViewById<TextView>(ViewIds.searchText)
            .setOnClickListener {
                // The chosen place comes back through onActivityResult under placeRequestCode.
                val placesSearchIntent = Intent(this, PlacesSearchActivity::class.java)
                startActivityForResult(placesSearchIntent, placeRequestCode)
            }

        findViewById<ImageButton>(ViewIds.voiceSearchButton)
            .setOnClickListener {
                startSpeechRecognition()
            }

        // These three layouts switch the base map type, and each does nothing before the map is
        // ready.
        findViewById<LinearLayout>(ViewIds.normalMapLayout)
            .setOnClickListener {
                if (map != null) {
                    map!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                }
            }

        findViewById<LinearLayout>(ViewIds.satelliteMapLayout)
            .setOnClickListener {
                if (map != null) {
                    map!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
                }
            }

        findViewById<LinearLayout>(ViewIds.terrainMapLayout)
            .setOnClickListener {
                if (map != null) {
                    map!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
                }
            }

        findViewById<TextView>(ViewIds.pickLocationText)
            .setOnClickListener {
                returnSelectedLocation()
            }

        findViewById<ImageButton>(ViewIds.screenshotButton)
            .setOnClickListener {
                // A screenshot is taken only after location and storage permissions are granted.
                TedPermission.create(this)
                    .setPermissionListener(object : PermissionListener {
                        override fun onPermissionGranted() {
                            // A new callback is attached on every capture, so the saved bitmap is
                            // handed to this activity each time.
                            screenshotHelper.setCallback(ScreenshotSaveCallback(this@LocationSearchActivity))
                            screenshotHelper.setEnabled(true)
                            screenshotHelper.setScale(0.3f)
                            screenshotHelper.capture()
                        }

                        override fun onPermissionDenied(deniedPermissions: List<String>) {
                            AppUtils.showToast(
                                this@LocationSearchActivity,
                                resources.getString(R.string.screenshot_permission)
                            )
                            // A denial shows a toast and then closes this screen two seconds
                            // later.
                            Handler().postDelayed({ finish() }, 2000)
                        }
                    })
                    .setDenyMessage(resources.getString(R.string.screenshot_permission1))
                    .setPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .check()
            }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The helper answers once, so the fix is asked again now that the map can show it.
        myLocation.requestLocation(this, locationResult)

        // The map's built-in controls are turned off because the layout supplies its own zoom,
        // location and map-type buttons.
        with(googleMap) {
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isMyLocationButtonEnabled = false
            uiSettings.isCompassEnabled = false
            uiSettings.isMapToolbarEnabled = false
        }

        // Resolve the address under the camera whenever the map moves
        map!!.setOnCameraChangeListener { position ->
            val latLng = LatLng(position.target.latitude, position.target.longitude)
            // Every camera change starts another lookup thread. The address field and the pick
            // follow the lookup for the latest camera position when it succeeds.
            reverseGeocode(latLng)
        }
    }

    /**
     * Draws a 20 m circle at the fix, with a fill alpha of 80 and an outline alpha of 200, and
     * centres the camera there at zoom 18. The camera move also fires the camera listener, which
     * starts another reverse lookup.
     */
    private fun showLocation(mylocation: Location) {
        map!!.addCircle(
            CircleOptions()
                .center(LatLng(mylocation.latitude, mylocation.longitude))
                .radius(20.0)
                .fillColor(Color.argb(80, 255, 193, 7))
                .strokeColor(Color.argb(200, 255, 193, 7))
                .strokeWidth(3f)
        )

        map!!.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(LatLng(mylocation.latitude, mylocation.longitude))
                    .zoom(18f)
                    .build()
            )
        )
    }
}
