/*
 * Shows a map screen where a place can be found by typing in a separate search activity, by voice,
 * or by panning the map, and each route ends with the camera moved and the address field
 * tvAddressInput updated. onCreate checks the network, asks for location permission and requests a
 * location from LocationHelper. A fix draws an amber circle and sets centerLatLng and
 * selectedLatLng. Camera moves go to onCameraChanged, which reverse-geocodes the new target on a
 * background thread, and the address and selectedLatLng left behind are what the share action
 * sends. Style cards, tilt, traffic, back and screenshot actions run inside the
 * AdManager.loadInterstitial callback, and the activity forwards its lifecycle callbacks to the
 * MapView.
 */
package com.example.liveearthcam.activities

import app.ads.AdMobAdManager
import app.ads.AdManager
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import java.io.IOException
import java.util.Locale
import app.locale.LocaleActivity
import screenshot.ScreenshotHelper
import data.LocationHelper
import app.data.CamsConfig
import app.data.AppUtils
import app.data.NetworkDialogs
import app.data.NetworkUtils
import app.data.PlaceNameListener
import app.data.SuggestionDialog
import app.permission.PermissionListener
import app.permission.TedPermission
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * getMapAsync in onCreate delivers the map to onMapReady through OnMapReadyCallback. Until then
 * googleMap is null, and most handlers check for that before touching the map.
 */
class LiveEarthMap : LocaleActivity(), OnMapReadyCallback {
    /**
     * Assigned near the end of onCreate; the lifecycle overrides below call into it and assume
     * onCreate has already run.
     */
    lateinit var mapView: MapView

    /**
     * Set only in onMapReady, so it stays null from onCreate until the map has loaded.
     */
    var googleMap: GoogleMap? = null
        private set
    /**
     * Becomes true once the night JSON style is applied successfully. The Standard handler reads
     * it to decide whether it must load style_standard to undo that styling, and clears it only
     * when that load succeeds.
     */
    var jsonStyle = false
    /**
     * Built in setupGeocoder with the device's default locale; both the forward lookup in
     * geocodeAndMove and the reverse lookup in reverseGeocode use it.
     */
    lateinit var geocoder: Geocoder
    /**
     * Holds the point from the last forward geocode or place-search result; camera pans change
     * selectedLatLng but not these two fields.
     */
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set
    /**
     * The latest first address line from a reverse lookup, or the place name from the search
     * activity. It stays null until one of those arrives, and onShareClick does nothing while it
     * is null.
     */
    private var address: String? = null
    var clickCount = 0
    /**
     * Created in onCreate; requestLocation is only called after permission is granted and location
     * services are on.
     */
    lateinit var myLocation: LocationHelper
    private var screenshotHelper: ScreenshotHelper? = null
    /**
     * Receives the location result; it is assigned in onCreate before the permission request that
     * can lead to requestLocation.
     */
    lateinit var locationResult: LocationHelper.Callback
    /**
     * One intent is reused for every voice request. onVoiceClick writes its extras before each
     * launch.
     */
    private val speechIntent = Intent("android.speech.action.RECOGNIZE_SPEECH")
    /**
     * The two request codes tell voice results apart from place-search results in
     * onActivityResult.
     */
    private val speechRequestCode = 101
    private val placeRequestCode = 1001
    /**
     * The point whose address is shown and shared. Camera changes, forward geocodes, place results
     * and location fixes all write it, and it is (0,0) before any of them.
     */
    private var selectedLatLng = LatLng(0.0, 0.0)
    /**
     * The device's own location from the last fix. It is written only by the location callback,
     * and (0,0) means no fix has arrived yet.
     */
    private var centerLatLng = LatLng(0.0, 0.0)

    /**
     * Passes every recognized phrase to SuggestionDialog. The phrase the user picks replaces the
     * field text and goes to geocodeAndMove, which moves the map to it.
     */
    private fun applyVoiceResults(voiceWords: ArrayList<String>) {

        SuggestionDialog.showSuggestions(this@LiveEarthMap, voiceWords,object :
            PlaceNameListener {
            override fun onPlaceNameSelected(place: String) {
                this@LiveEarthMap.findViewById<TextView>(R.id.tvAddressInput).text = place
                geocodeAndMove(place)
            }
        })

    }

    /**
     * The recognizer's answer comes back in onActivityResult under speechRequestCode. If no
     * installed app handles the intent, the exception is caught and a toast is shown instead of
     * crashing.
     */
    private fun startVoiceInput() {
        try {
            startActivityForResult(speechIntent, speechRequestCode)
        } catch (e: ActivityNotFoundException) {
            Log.e("Address Input", "Not Working : ", e)
            Toast.makeText(this, "Voice input failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs the name lookup on the io scheduler and delivers the result on the main thread. A match
     * writes latitude, longitude and selectedLatLng and emits the first address line, and the
     * observer shows that line and animates to zoom 18. If nothing matches, the error's message is
     * shown as a toast.
     */
    private fun geocodeAndMove(placeName: String) {
        Single.create<String> { emitter ->
            var addresses: List<Address> = emptyList()
            try {
                // At most one result is asked for, and a null return is treated as an empty list.
                // Lookup exceptions are only printed, so a network failure ends in the same "No
                // Address Found" error as a name with no match.
                addresses = geocoder.getFromLocationName(placeName, 1) ?: emptyList()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            if (addresses.isNotEmpty()) {
                latitude = addresses[0].latitude
                longitude = addresses[0].longitude
                selectedLatLng = LatLng(latitude, longitude)
                val address = addresses[0]
                val addressFragments:ArrayList<String> = ArrayList<String>()
                // The range 0..maxAddressLineIndex is inclusive, so an address with index 2
                // collects three lines; only the first is emitted.
                for (i in 0..address.maxAddressLineIndex) {
                    addressFragments.add(address.getAddressLine(i))
                }
                Log.d("address Found", addressFragments[0])
                emitter.onSuccess(addressFragments[0].toString())
            } else {
                emitter.onError(Throwable("No Address Found for selected place."))
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onError(e: Throwable) {
                    Toast.makeText(this@LiveEarthMap, e.message, Toast.LENGTH_SHORT).show()
                }
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(t: String) {
                    this@LiveEarthMap.findViewById<TextView>(R.id.tvAddressInput).text = t
                    // Animates to the coordinates written by the lookup above; googleMap is
                    // asserted non-null here rather than checked.
                    googleMap!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(LatLng(latitude, longitude))
                                .zoom(18f).build()
                        )
                    )
                }
            })
    }

    /**
     * Geocoder lookups block on the network, so this runs on a plain Thread, and view updates go
     * back through runOnUiThread. onCameraChanged calls this on every camera change, so each pan
     * or animation starts a new thread, and results may arrive in any order; only the result for
     * the point still selected is kept.
     */
    private fun reverseGeocode(lng: LatLng) {
        Thread {
            var addresses: List<Address> = emptyList()
            try {
                // Asks for one result at the given point; a null return becomes empty, and
                // exceptions leave the list empty, which leads to the toast branch below.
                addresses = geocoder.getFromLocation(lng.latitude, lng.longitude, 1) ?: emptyList()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            if (addresses.isNotEmpty()) {
                val address = addresses[0]
                val addressFragments:ArrayList<String> = ArrayList<String>()
                for (i in 0..address.maxAddressLineIndex) {
                    addressFragments.add(address.getAddressLine(i))
                }
                Log.d("address Found", addressFragments[0])
                // The field is written on the UI thread, where showAddress and onShareClick read
                // it, and only while lng is still selectedLatLng, so a lookup for an earlier pan
                // that finishes late is dropped. Only the first address line is kept.
                val line = addressFragments[0].toString()
                runOnUiThread {
                    if (lng == selectedLatLng) {
                        this@LiveEarthMap.address = line
                        this@LiveEarthMap.showAddress()
                    }
                }
            } else {
                // A failed lookup leaves the field and address unchanged. Unlike the success
                // branch, it is not filtered against selectedLatLng, so each failed lookup shows
                // its toast.
                runOnUiThread { this@LiveEarthMap.showFetchingToast() }
            }
        }.start()
    }

    /**
     * Copies address into the field; it is called only from reverseGeocode's UI-thread block after
     * address has been written.
     */
    private fun showAddress() {
        this@LiveEarthMap.findViewById<TextView>(R.id.tvAddressInput).text = address
    }

    private fun showFetchingToast() {
        Toast.makeText(this@LiveEarthMap, "Fetching address", Toast.LENGTH_SHORT).show()
    }

    /**
     * Besides the geocoder, it sets the starting tilt state: only the tilt-up button is visible,
     * and the two tilt handlers swap visibility each time they run.
     */
    private fun setupGeocoder() {
        geocoder = Geocoder(this, Locale.getDefault())
        this@LiveEarthMap.findViewById<TextView>(R.id.btnTiltUp).visibility = View.VISIBLE
        this@LiveEarthMap.findViewById<TextView>(R.id.btnTiltDown).visibility = View.INVISIBLE
    }

    /**
     * Each listener forwards to a companion handler with this activity. findViewById needs the
     * layout, so this must run after setContentView.
     */
    private fun setupClickListeners() {
        this@LiveEarthMap.findViewById<ImageButton>(R.id.imgClose)
            .setOnClickListener { view -> onBackClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<TextView>(R.id.tvAddressInput)
            .setOnClickListener { view -> onSearchClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<ImageButton>(R.id.imgShareMap)
            .setOnClickListener { view -> onShareClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<ImageButton>(R.id.btnZoomIn)
            .setOnClickListener { view -> onZoomInClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<ImageButton>(R.id.btnZoomOut)
            .setOnClickListener { view -> onZoomOutClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<ImageButton>(R.id.imgTrafficMap)
            .setOnClickListener { view -> onTrafficToggleClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<ImageButton>(R.id.myCurrentLocation)
            .setOnClickListener { view -> onMyLocationClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapDefaulyt)
            .setOnClickListener { view -> onStandardStyleClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapSatellite)
            .setOnClickListener { view -> onSatelliteStyleClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapNight)
            .setOnClickListener { view -> onNightStyleClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapTerrain)
            .setOnClickListener { view -> onTerrainStyleClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<TextView>(R.id.btnTiltUp)
            .setOnClickListener { view -> onTiltUpClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<TextView>(R.id.btnTiltDown)
            .setOnClickListener { view -> onTiltDownClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<ImageButton>(R.id.imgVoiceInput)
            .setOnClickListener { view -> onVoiceClick(this@LiveEarthMap, view) }
        this@LiveEarthMap.findViewById<ImageButton>(R.id.imgShareStorage)
            .setOnClickListener { view -> onShareStorageClick(this@LiveEarthMap, view) }
    }

    /**
     * Handles two request codes. A voice result is used only with RESULT_OK and data. A place
     * result needs only non-null data, and its resultCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == speechRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                val voiceResultWords = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                if (!voiceResultWords.isEmpty()) {
                    applyVoiceResults(voiceResultWords)
                    // This runs after the dialog is shown, so the field shows the top phrase until
                    // the user picks one in the dialog.
                    this@LiveEarthMap.findViewById<TextView>(R.id.tvAddressInput).text = voiceResultWords[0]
                } else {
                    Toast.makeText(this, "Unexpected error!", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == placeRequestCode && data != null) {
            this@LiveEarthMap.findViewById<TextView>(R.id.tvAddressInput).text = data.getStringExtra("placeName")
            // Missing coordinate extras default to 0.0, so a result without them moves the map to
            // (0,0).
            selectedLatLng = LatLng(
                data.getDoubleExtra("latitude", 0.0),
                data.getDoubleExtra("longitude", 0.0)
            )
            latitude = selectedLatLng.latitude
            longitude = selectedLatLng.longitude
            // A place result that arrives before onMapReady updates the fields but does not move
            // the map.
            if (googleMap != null) {
                googleMap!!.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder()
                            .zoom(18f)
                            .target(selectedLatLng)
                            .build()
                    )
                )
            }
            // Set so that sharing works right away. The animation above changes the camera, so
            // onCameraChanged may later replace this with a reverse-geocoded line.
            address = data.getStringExtra("placeName")
        }
    }

    /**
     * finish runs inside the loadInterstitial callback, so the activity closes only when that callback
     * runs.
     */
    override fun onBackPressed() {
        AdManager.loadInterstitial(this@LiveEarthMap, CamsConfig.adConfig) {
            finish()
        }
    }

    /**
     * The order matters: the layout must exist before the helpers and listeners look up views, and
     * the geocoder must exist before a location fix calls reverseGeocode. The MapView is created
     * last and hands the map to onMapReady later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live__earth__map)
        screenshotHelper = ScreenshotHelper(this)
        AdMobAdManager.controller.loadBannerAd(
            this@LiveEarthMap,
            CamsConfig.adConfig,
            this@LiveEarthMap.findViewById<FrameLayout>(R.id.banner_container_map)
        )
        setupGeocoder()
        setupClickListeners()
        myLocation=LocationHelper()
        locationResult =  object : LocationHelper.Callback{
            override fun onLocationResult(location: Location?)
            {
                // The block runs on the UI thread. reverseGeocode's own UI-thread result is queued
                // behind this block, so selectedLatLng already equals this point when that result
                // is compared.
                if (location != null) {
                    this@LiveEarthMap.runOnUiThread(object : Runnable {
                        override fun run() {

                            reverseGeocode(LatLng(location.latitude, location.longitude))
                            selectedLatLng =LatLng(location.latitude, location.longitude)
                            centerLatLng = LatLng(location.latitude, location.longitude)
                            Log.d("MY LOCATION 1", "===My location==" + centerLatLng)

                            // If the map is not ready yet, nothing is drawn here; onMapReady later
                            // draws a circle from centerLatLng instead.
                            if (googleMap!=null) {
                                // The circle radius is in meters, 18 here and 20 in onMapReady.
                                googleMap!!.addCircle(
                                    CircleOptions()
                                        .center(LatLng(location.latitude, location.longitude))
                                        .radius(18.0)
                                        .fillColor(Color.argb(80, 255, 193, 7)) // semi-transparent amber fill
                                        .strokeColor(Color.argb(200, 255, 193, 7)) // mostly opaque amber border
                                        .strokeWidth(3f)
                                )
                                googleMap!!.animateCamera(
                                    CameraUpdateFactory.newCameraPosition(
                                        CameraPosition.Builder()
                                            .target(LatLng(location.latitude, location.longitude))
                                            .zoom(18f)
                                            .build()
                                    )
                                )
                            }
                        }
                    })
                }
                else {
                    // A null location only shows a toast; centerLatLng stays (0,0), so the
                    // my-location button still targets (0,0).
                    this@LiveEarthMap.runOnUiThread(object : Runnable {
                        override fun run() {
                            AppUtils.showToast(
                                this@LiveEarthMap,
                                "Error getting your location, please try again"
                            )

                        }
                    })
                }
            }
        }
        // With no network, only the dialog is shown: no permission request and no location fix.
        // The map is still initialized below.
        if (!NetworkUtils.isConnectedToNetwork(this@LiveEarthMap))
        {
            NetworkDialogs.showNoInternetDialog(this@LiveEarthMap,this)
        }
        else {
            // Asks for fine and coarse location. A grant still needs location services to be on
            // before requestLocation is called; otherwise the GPS dialog is shown. A denial does
            // nothing beyond TedPermission's deny message.
            TedPermission.create(this@LiveEarthMap)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {
                        if (!NetworkUtils.isLocationEnabled(this@LiveEarthMap)) {
                            NetworkDialogs.showGpsDisabledDialog(
                                this@LiveEarthMap,
                                this@LiveEarthMap
                            )
                        } else {
                            myLocation.requestLocation(
                                this@LiveEarthMap,
                                locationResult
                            )
                        }
                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>?) {
                    }
                })
                .setDenyMessage("This app needs Location permission to proceed")
                .setPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .check()
        }
        // If Play services are missing, the exception is only printed and map setup continues.
        try {
            MapsInitializer.initialize(this)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
        mapView = findViewById<MapView>(R.id.map_view)
        // The saved state is passed through so the MapView can restore itself, and getMapAsync
        // then delivers the map to onMapReady.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Stores the map, hides the hint layout, turns off the built-in compass, toolbar, zoom and
     * my-location controls (the layout has its own zoom and location buttons), and starts in
     * satellite mode.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
            this@LiveEarthMap.findViewById<LinearLayout>(R.id.hintLayout).visibility = View.GONE

            googleMap.getUiSettings().setCompassEnabled(false)
            googleMap.getUiSettings().setMyLocationButtonEnabled(false)
            googleMap.getUiSettings().setMapToolbarEnabled(false)
            googleMap.getUiSettings().setZoomControlsEnabled(false)
            // From here on, every camera move, including programmatic animations, updates
            // selectedLatLng and starts a reverse lookup.
            googleMap.setOnCameraChangeListener { cameraPosition -> onCameraChanged(this@LiveEarthMap, cameraPosition) }
            // Satellite matches the card highlighted below.
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
        // The selected style card gets the lightshade background with a white icon and text, and
        // the others white with dark gray, the same pattern the style handlers use.
        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapDefaulyt).setCardBackgroundColor(resources.getColor(R.color.white))
        this@LiveEarthMap.findViewById<ImageView>(R.id.imgMapDefault).setImageResource(R.drawable.ic_default)
        this@LiveEarthMap.findViewById<TextView>(R.id.tvDefaultTxt).setTextColor(resources.getColor(R.color.dark_gray))

        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapSatellite).setCardBackgroundColor(resources.getColor(R.color.lightshade))
        this@LiveEarthMap.findViewById<ImageView>(R.id.imgMapSatellite).setImageResource(R.drawable.ic_satellite_white)
        this@LiveEarthMap.findViewById<TextView>(R.id.tvSatelliteTxt).setTextColor(resources.getColor(R.color.white))

        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapNight).setCardBackgroundColor(resources.getColor(R.color.white))
        this@LiveEarthMap.findViewById<ImageView>(R.id.imgMapNight).setImageResource(R.drawable.ic_night)
        this@LiveEarthMap.findViewById<TextView>(R.id.tvNightMap).setTextColor(resources.getColor(R.color.dark_gray))

        this@LiveEarthMap.findViewById<CardView>(R.id.cardMapTerrain).setCardBackgroundColor(resources.getColor(R.color.white))
        this@LiveEarthMap.findViewById<ImageView>(R.id.imgMapTerrain).setImageResource(R.drawable.ic_terrain)
        this@LiveEarthMap.findViewById<TextView>(R.id.tvMapTerrain).setTextColor(resources.getColor(R.color.dark_gray))

        // centerLatLng is (0,0) until a location fix has arrived. Before that nothing is drawn
        // here; the fix adds its own circle and moves the camera in the location callback.
        if (centerLatLng == LatLng(0.0, 0.0)) return
        // This covers a fix that arrived before the map was ready: the circle and camera move the
        // callback skipped are done here.
        googleMap.addCircle(CircleOptions()
                .center(centerLatLng)
                .radius(20.0)
                .fillColor(Color.argb(80, 255, 193, 7)) // semi-transparent amber fill
                .strokeColor(Color.argb(200, 255, 193, 7)) // mostly opaque amber border
                .strokeWidth(3f))
        googleMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(centerLatLng)
                        .zoom(18f)
                        .build()
                )
            )

    }

    /**
     * Each lifecycle override below calls super and then passes the same event to mapView, which
     * needs these calls to run the map.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    /**
     * These handlers take the activity explicitly. Being inside the class, they can reach its
     * private members, such as address, speechIntent and screenshotHelper.
     */
    companion object {
        /**
         * Zooms out one level; does nothing if the map is not ready.
         */
        private fun onZoomOutClick(activity: LiveEarthMap, v: View) {
            activity.googleMap?.animateCamera(CameraUpdateFactory.zoomOut())
        }

        /**
         * After the interstitial callback, flips traffic on or off from its current state, so two
         * taps return it to where it was.
         */
        private fun onTrafficToggleClick(activity: LiveEarthMap, v: View) {
            AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
                if (activity.googleMap != null) activity.googleMap!!.setTrafficEnabled(
                    !activity.googleMap!!.isTrafficEnabled
                )
            }
        }

        /**
         * Animates to the last fix at zoom 18; before any fix, centerLatLng is (0,0), so the
         * camera goes there.
         */
        private fun onMyLocationClick(activity: LiveEarthMap, v: View) {
            if (activity.centerLatLng != null) {
                activity.googleMap?.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder()
                            .target(activity.centerLatLng)
                            .zoom(18f)
                            .build()
                    )
                )
            }
        }

        /**
         * Highlights the Default card. If the night JSON style is active, it loads style_standard
         * first and switches to normal only when that succeeds; a failed load leaves jsonStyle
         * true and the map type unchanged. Otherwise it only sets the normal type.
         */
        private fun onStandardStyleClick(activity: LiveEarthMap, view: View) {
            AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
                if (activity.googleMap == null) return@loadInterstitial
                activity.findViewById<CardView>(R.id.cardMapDefaulyt).setCardBackgroundColor(activity.resources.getColor(R.color.lightshade))
                activity.findViewById<ImageView>(R.id.imgMapDefault).setImageResource(R.drawable.ic_defualt_white)
                activity.findViewById<TextView>(R.id.tvDefaultTxt).setTextColor(activity.resources.getColor(R.color.white))

                activity.findViewById<CardView>(R.id.cardMapSatellite).setCardBackgroundColor(activity.resources.getColor(R.color.white))
                activity.findViewById<ImageView>(R.id.imgMapSatellite).setImageResource(R.drawable.ic_satellite)
                activity.findViewById<TextView>(R.id.tvSatelliteTxt).setTextColor(activity.resources.getColor(R.color.dark_gray))

                activity.findViewById<CardView>(R.id.cardMapNight).setCardBackgroundColor(activity.resources.getColor(R.color.white))
                activity.findViewById<ImageView>(R.id.imgMapNight).setImageResource(R.drawable.ic_night)
                activity.findViewById<TextView>(R.id.tvNightMap).setTextColor(activity.resources.getColor(R.color.dark_gray))

                activity.findViewById<CardView>(R.id.cardMapTerrain).setCardBackgroundColor(activity.resources.getColor(R.color.white))
                activity.findViewById<ImageView>(R.id.imgMapTerrain).setImageResource(R.drawable.ic_terrain)
                activity.findViewById<TextView>(R.id.tvMapTerrain).setTextColor(activity.resources.getColor(R.color.dark_gray))

                activity.clickCount++

                if (activity.jsonStyle) {
                    try {
                        // Customise the styling of the base map using a JSON object defined
                        // in a raw resource file.
                        val success = activity.googleMap!!.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                activity, R.raw.style_standard
                            )
                        )
                        if (!success) {
                            Log.e("Map Style", "Style parsing failed.")
                        } else {
                            activity.jsonStyle = false
                            activity.googleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                            Log.e("Map Style", "Style parsing Success.")
                        }
                    } catch (e: Exception) {
                        Log.e("Map Style", "Can't find style. Error: ", e)
                    }
                } else {
                    activity.googleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                }
            }
        }

        /**
         * Switches to satellite and highlights its card. jsonStyle is left as it is, so a later
         * Standard click still replaces the night styling.
         */
        private fun onSatelliteStyleClick(activity: LiveEarthMap, view: View) {
        AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
            if (activity.googleMap == null) return@loadInterstitial
            activity.findViewById<CardView>(R.id.cardMapDefaulyt).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapDefault).setImageResource(R.drawable.ic_default)
            activity.findViewById<TextView>(R.id.tvDefaultTxt).setTextColor(activity.resources.getColor(R.color.dark_gray))

            activity.findViewById<CardView>(R.id.cardMapSatellite).setCardBackgroundColor(activity.resources.getColor(R.color.lightshade))
            activity.findViewById<ImageView>(R.id.imgMapSatellite).setImageResource(R.drawable.ic_satellite_white)
            activity.findViewById<TextView>(R.id.tvSatelliteTxt).setTextColor(activity.resources.getColor(R.color.white))

            activity.findViewById<CardView>(R.id.cardMapNight).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapNight).setImageResource(R.drawable.ic_night)
            activity.findViewById<TextView>(R.id.tvNightMap).setTextColor(activity.resources.getColor(R.color.dark_gray))

            activity.findViewById<CardView>(R.id.cardMapTerrain).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapTerrain).setImageResource(R.drawable.ic_terrain)
            activity.findViewById<TextView>(R.id.tvMapTerrain).setTextColor(activity.resources.getColor(R.color.dark_gray))
            activity.googleMap!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
        }
        }

        /**
         * Sets the normal map type and then applies the night JSON style from R.raw.style_json,
         * and marks jsonStyle true only when the style parses.
         */
        private fun onNightStyleClick(activity: LiveEarthMap, view: View) {
        AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
            if (activity.googleMap == null) return@loadInterstitial
            activity.findViewById<CardView>(R.id.cardMapSatellite).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapSatellite).setImageResource(R.drawable.ic_satellite)
            activity.findViewById<TextView>(R.id.tvSatelliteTxt).setTextColor(activity.resources.getColor(R.color.dark_gray))

            activity.findViewById<CardView>(R.id.cardMapNight).setCardBackgroundColor(activity.resources.getColor(R.color.lightshade))
            activity.findViewById<ImageView>(R.id.imgMapNight).setImageResource(R.drawable.ic_night_white)
            activity.findViewById<TextView>(R.id.tvNightMap).setTextColor(activity.resources.getColor(R.color.white))

            activity.findViewById<CardView>(R.id.cardMapTerrain).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapTerrain).setImageResource(R.drawable.ic_terrain)
            activity.findViewById<TextView>(R.id.tvMapTerrain).setTextColor(activity.resources.getColor(R.color.dark_gray))

            activity.findViewById<CardView>(R.id.cardMapDefaulyt).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapDefault).setImageResource(R.drawable.ic_default)
            activity.findViewById<TextView>(R.id.tvDefaultTxt).setTextColor(activity.resources.getColor(R.color.dark_gray))

            // The type is set to normal before the style, since the JSON styling is applied over
            // that base map.
            activity.googleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                val success = activity.googleMap!!.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                        activity, R.raw.style_json
                    )
                )
                if (!success) {
                    Log.e("Map Style", "Style parsing failed.")
                } else {
                    activity.jsonStyle = true
                    Log.e("Map Style", "Style parsing Success.")
                }
            } catch (e: Exception) {
                Log.e("Map Style", "Can't find style. Error: ", e)
            }
        }
        }

        /**
         * Switches to terrain and highlights its card; like Satellite, it leaves any applied JSON
         * style and jsonStyle as they are.
         */
        private fun onTerrainStyleClick(activity: LiveEarthMap, view: View) {
        AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
            if (activity.googleMap == null) return@loadInterstitial
            activity.findViewById<CardView>(R.id.cardMapSatellite).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapSatellite).setImageResource(R.drawable.ic_satellite)
            activity.findViewById<TextView>(R.id.tvSatelliteTxt).setTextColor(activity.resources.getColor(R.color.dark_gray))

            activity.findViewById<CardView>(R.id.cardMapNight).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapNight).setImageResource(R.drawable.ic_night)
            activity.findViewById<TextView>(R.id.tvNightMap).setTextColor(activity.resources.getColor(R.color.dark_gray))

            activity.findViewById<CardView>(R.id.cardMapTerrain).setCardBackgroundColor(activity.resources.getColor(R.color.lightshade))
            activity.findViewById<ImageView>(R.id.imgMapTerrain).setImageResource(R.drawable.ic_terrain_white)
            activity.findViewById<TextView>(R.id.tvMapTerrain).setTextColor(activity.resources.getColor(R.color.white))

            activity.findViewById<CardView>(R.id.cardMapDefaulyt).setCardBackgroundColor(activity.resources.getColor(R.color.white))
            activity.findViewById<ImageView>(R.id.imgMapDefault).setImageResource(R.drawable.ic_default)
            activity.findViewById<TextView>(R.id.tvDefaultTxt).setTextColor(activity.resources.getColor(R.color.dark_gray))

            activity.googleMap!!.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
        }
        }

        /**
         * Copies the current camera, keeping its target and bearing, then sets tilt 70 and zoom
         * 17. From zoom 12 this zooms in to 17 while tilting; from zoom 19 it zooms out to 17.
         */
        private fun onTiltUpClick(activity: LiveEarthMap, view: View) {
            AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
                if (activity.googleMap == null) return@loadInterstitial
                activity.findViewById<TextView>(R.id.btnTiltDown).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.btnTiltUp).setVisibility(View.GONE)

                val cp =
                    CameraPosition.Builder(activity.googleMap!!.cameraPosition).tilt(70f).zoom(17f)
                        .build()

                activity.googleMap!!.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cp)
                )
            }
        }

        /**
         * The reverse of tilt up: tilt 10 at zoom 16, and the tilt-up button shows again.
         */
        private fun onTiltDownClick(activity: LiveEarthMap, view: View) {
            AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
                if (activity.googleMap == null) return@loadInterstitial
                activity.findViewById<TextView>(R.id.btnTiltDown).setVisibility(View.GONE)
                activity.findViewById<TextView>(R.id.btnTiltUp).setVisibility(View.VISIBLE)

                val cp = CameraPosition.Builder(activity.googleMap!!.cameraPosition).tilt(10f)
                    .zoom(16f).build()

                activity.googleMap!!.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cp)
                )
            }
        }

        /**
         * putExtra replaces the same two keys on each tap, so the shared intent always asks for
         * free-form recognition in en-US.
         */
        private fun onVoiceClick(activity: LiveEarthMap, view: View) {
            activity.speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            activity.speechIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                "en-US"
            )
            activity.startVoiceInput()
        }

        /**
         * The two storage permissions are handed to the TedPermission chain. onPermissionGranted() takes a
         * screenshot and onPermissionDenied() only shows a toast. screenshotHelper is assigned in onCreate, so it is non-null
         * here.
         */
        private fun onShareStorageClick(activity: LiveEarthMap, view: View) {
            TedPermission.create(activity).setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() {
                    AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
                        val screenshotHelper = activity.screenshotHelper!!
                        // The callback is set before capture so that this capture's screenshot result
                        // is caught. The bitmap is saved only when success is true, and it is
                        // asserted non-null in that case.
                        screenshotHelper.setCallback(object : ScreenshotHelper.Callback {
                            override fun onCaptured(
                                success: Boolean,
                                filePath: String?,
                                bitmap: Bitmap?
                            ) {
                                if (success) {
                                    CamsConfig.saveScreenshot(bitmap!!, activity);
                                }
                            }
                        })

                        screenshotHelper.setEnabled(true)
                        screenshotHelper.setScale(0.3f)
                        screenshotHelper.capture()
                    }
                }

                override fun onPermissionDenied(deniedPermissions: List<String>?) {
                    Toast.makeText(activity, "Permission denied!", Toast.LENGTH_SHORT)
                        .show()
                }
            })
                .setDenyMessage("")
                .setPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .check()
        }

        /**
         * Runs only once address is set. The body combines address with a maps destination built
         * from selectedLatLng and a store link for this package. address comes from the last
         * successful lookup or place name, while selectedLatLng is the latest camera target.
         */
        private fun onShareClick(activity: LiveEarthMap, v: View) {
            if (activity.address != null) {
                val sharingIntent =
                    Intent(Intent.ACTION_SEND)
                sharingIntent.setType("text/plain")
                sharingIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Address Shared"
                )
                val shareBody =
                    "Address:\n" + activity.address +
                            " \n--------------------------------\nClick to navigate:\nhttp://www.google.com/maps?daddr=" +
                            activity.selectedLatLng.latitude + "," + activity.selectedLatLng.longitude +
                            "\n--------------------------------\n Download this great app at: https://play.google.com/store/apps/details?id=" +
                            activity.packageName

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                activity.startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        "Share via"
                    )
                )
            }
        }

        /**
         * Zooms in one level; does nothing if the map is not ready.
         */
        private fun onZoomInClick(activity: LiveEarthMap, v: View) {
            activity.googleMap?.animateCamera(CameraUpdateFactory.zoomIn())
        }

        /**
         * Behaves the same as the system back action: the activity finishes only when the
         * interstitial callback runs.
         */
        private fun onBackClick(activity: LiveEarthMap, v: View) {
            AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
                activity.finish()
            }
        }

        /**
         * selectedLatLng is written before the lookup starts, so reverseGeocode's UI-thread check
         * matches this target unless another camera change replaces it first.
         */
        private fun onCameraChanged(activity: LiveEarthMap, cameraPosition: CameraPosition) {
            activity.selectedLatLng = cameraPosition.target
            activity.reverseGeocode(cameraPosition.target)
        }

        /**
         * Opens PlacesSearchActivity. Its result comes back under placeRequestCode, and
         * onActivityResult reads the placeName, latitude and longitude extras from it.
         */
        private fun onSearchClick(activity: LiveEarthMap, view: View) {

            activity.startActivityForResult(
                Intent(
                    activity,
                    PlacesSearchActivity::class.java
                ), activity.placeRequestCode
            )
        }

    }

}
