/*
 * Shows the device's position on a map, keeps a pin on the camera's center, turns that pin into an
 * address line, and lets the user share, save or screenshot it. onCreate asks LocationHelper for a
 * fix and requests the map; the fix and the camera listener both set pinLocation and start a
 * reverse geocode on a worker thread. The worker writes address back on the UI thread. Place
 * search and speech input feed forward geocoding through RxJava, which moves the pin and camera.
 * Many actions run only inside the callback given to AdManager.loadInterstitial, and share and
 * save read the shared pinLocation and address fields.
 */
package com.example.liveearthcam.activities

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import app.ads.AdMobAdManager
import app.ads.AdManager
import app.locale.LocaleActivity
import app.cache.db.CamDatabaseHelper
import app.model.SavedAddress
import screenshot.ScreenshotHelper
import app.res.ViewIds
import data.LocationHelper
import app.data.AppUtils
import app.data.CamsConfig
import app.data.PlaceNameListener
import app.data.SuggestionDialog
import app.permission.PermissionListener
import app.permission.TedPermission
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

class Share_Location : LocaleActivity(), OnMapReadyCallback {

    /**
     * Null until onMapReady assigns it, so map-type and zoom clicks before then change nothing
     * through the safe calls.
     */
    private var map: GoogleMap? = null
    /**
     * Last resolved address line for the pin. It stays null until a reverse geocode or a place
     * result sets it, and share-address, share-navigation and save all check it first.
     */
    var address: String? = null
        private set
    /**
     * Written by geocodeWorker from a forward geocode and read by geocodePlace's onSuccess to move
     * the camera; nothing else sets them.
     */
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set
    private var screenshotHelper: ScreenshotHelper? = null
    lateinit var geocoder: Geocoder
    lateinit var myLocation: LocationHelper
    lateinit var locationResult: LocationHelper.Callback

    /**
     * Point used by the pin share, the navigation share and saving. It starts at 0,0 and is
     * replaced by the location fix, camera moves, place results and forward geocoding.
     */
    private var pinLocation: LatLng? = LatLng(0.0, 0.0)
    /**
     * Device fix kept apart from the pin, so the my_location button can return there at zoom 18
     * after the user pans away.
     */
    var savedLatLng: LatLng = LatLng(0.0, 0.0)

    /**
     * Built once here; its language-model and language extras are added in onCreate before any
     * click can launch it.
     */
    private val speechIntent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    /**
     * Distinct request codes let onActivityResult tell the speech result from the place-search
     * result.
     */
    private val speechRequestCode = 201
    private val placesRequestCode = 1001

    /**
     * Finishing happens in the interstitial's callback, so back closes the screen only once that
     * callback runs.
     */
    override fun onBackPressed() {
        AdManager.loadInterstitial(this, CamsConfig.adConfig) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share__location)

        AdMobAdManager.controller.loadBannerAd(this, CamsConfig.adConfig, findViewById<FrameLayout>(ViewIds.banner_container_share))
        screenshotHelper =
            ScreenshotHelper(this)
        geocoder = Geocoder(this, Locale.getDefault())

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Recognition uses the free-form model and is fixed to en-US, whatever the device locale.
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        speechIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            "en-US"
        )
        myLocation = LocationHelper()

        // requestLocation (from myLocation instance)
        locationResult = object :
            LocationHelper.Callback {
            override fun onLocationResult(location: Location?) {
                location?.let {
                    runOnUiThread { onLocationFound(this@Share_Location, it) }
                } ?: runOnUiThread { onLocationError(this@Share_Location) }
            }
        }
        // First request. If it answers before the map is ready, onLocationFound sets the pin and
        // geocodes but draws nothing.
        myLocation.requestLocation(this, locationResult)

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map_in_share_loc) as SupportMapFragment
        // onMapReady is called later with the map instance. Until then map stays null.
        mapFragment.getMapAsync(this)

        // click listeners
        findViewById<LinearLayout>(ViewIds.map_normal).setOnClickListener {
            // The map type changes only after the interstitial's callback runs.
            AdManager.loadInterstitial(this, CamsConfig.adConfig) {
                map?.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
        }

        findViewById<LinearLayout>(ViewIds.map_satellite).setOnClickListener {
            AdManager.loadInterstitial(this, CamsConfig.adConfig) {
                map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            }
        }

        findViewById<LinearLayout>(ViewIds.map_terrain).setOnClickListener {
            AdManager.loadInterstitial(this, CamsConfig.adConfig) {
                map?.mapType = GoogleMap.MAP_TYPE_TERRAIN
            }
        }

        findViewById<ImageButton>(ViewIds.zoom_out).setOnClickListener {
            map?.animateCamera(CameraUpdateFactory.zoomOut())
        }

        findViewById<ImageButton>(ViewIds.back_button).setOnClickListener {
            AdManager.loadInterstitial(this, CamsConfig.adConfig) { finish() }
        }

        findViewById<ImageButton>(ViewIds.zoom_in).setOnClickListener {
            map?.animateCamera(CameraUpdateFactory.zoomIn())
        }

        // Shares only the address text. Without a resolved address the user gets a toast instead.
        findViewById<LinearLayout>(ViewIds.share_address).setOnClickListener {
            if (address != null) {
                AppUtils.share(this, "Address : $address")
            } else {
                AppUtils.showToast(this, "Please select some address first to share")
            }
        }

        // The result comes back under placesRequestCode with placeName, latitude and longitude
        // extras.
        findViewById<TextView>(ViewIds.search_place).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    PlacesSearchActivity::class.java
                ), placesRequestCode
            )
        }

        findViewById<ImageButton>(ViewIds.voice_search).setOnClickListener { startSpeechRecognition() }

        // Shares the address plus a directions link built from the pin. For example, pin
        // 51.5,-0.12 gives daddr=51.5,-0.12. Nothing happens when address is null.
        findViewById<LinearLayout>(ViewIds.share_navigation).setOnClickListener {
            if (address != null) {
                val body = "Address:\n" + address +
                        " \n--------------------------------\nClick to navigate:\n" +
                        "http://www.google.com/maps?daddr=" + pinLocation!!.latitude + "," +
                        pinLocation!!.longitude +
                        "\n--------------------------------\n Download this great app at: https://play.google.com/store/apps/details?id=" +
                        packageName
                AppUtils.shareText(this, "Address Shared", body)
            }
        }

        findViewById<ImageButton>(ViewIds.my_location).setOnClickListener {
            if (savedLatLng != null) {
                map?.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder().target(savedLatLng).zoom(18f).build()
                    )
                )
            }
        }

        // Needs only the pin, not an address, so it works before any geocode finishes.
        findViewById<LinearLayout>(ViewIds.share_pin).setOnClickListener {
            if (pinLocation != null) {
                val body = "To Navigate my pin location at:\n http://www.google.com/maps?daddr=${pinLocation!!.latitude},${pinLocation!!.longitude} \n--------------------------------\nDownload this great app at: https://play.google.com/store/apps/details?id=$packageName"
                AppUtils.shareText(this, "My Address Pin", body)
            }
        }

        // After the interstitial, this asks for the location and storage permissions, and
        // PermissionCallback takes the capture or the denial from there.
        findViewById<ImageButton>(ViewIds.screenshot_button).setOnClickListener {
            AdManager.loadInterstitial(this, CamsConfig.adConfig) {
                TedPermission.create(this)
                    .setPermissionListener(PermissionCallback(this))
                    .setDenyMessage("These permissions are crucial in order for this Application to work. Please give permissions in order to proceed.")
                    .setPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .check()
            }
        }
    }

    private fun onLocationFound(activity: Share_Location, location: Location) {
        // The pin is set before reverseGeocode because the worker keeps its result only while its
        // LatLng still equals pinLocation, and LatLng compares by value.
        activity.pinLocation = LatLng(location.latitude, location.longitude)

        activity.reverseGeocode(LatLng(location.latitude, location.longitude))
        activity.savedLatLng = LatLng(location.latitude, location.longitude)
        // When the map is not ready, nothing is drawn. The second request in onMapReady delivers
        // the fix again.
        if (activity.map != null) {
            BitmapDescriptorFactory.fromBitmap(activity.drawableToBitmap(activity, R.drawable.circle_pin))
            // Marks a 20 m radius with a translucent fill (alpha 80 of 255) and a more opaque
            // stroke (alpha 200). Each fix adds a new circle, and earlier ones stay on the map.
            activity.map!!.addCircle(
                CircleOptions()
                    .center(LatLng(location.latitude, location.longitude))
                    .radius(20.0)
                    .fillColor(Color.argb(80, 255, 193, 7))
                    .strokeColor(Color.argb(200, 255, 193, 7))
                    .strokeWidth(3f)
            )

            // Animate / focus camera on the user's coordinates
            activity.map!!.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(LatLng(location.latitude, location.longitude))
                        .zoom(18f)
                        .build()
                )
            )
        }
    }

    private fun onLocationError(activity: Share_Location) {
        AppUtils.showToast(activity, "Error getting your location, please try again")
    }


    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The helper answers once, so the fix is asked again now that the map can show it.
        myLocation.requestLocation(this, locationResult)

        // The built-in controls are turned off, and the layout's own zoom_in, zoom_out and
        // my_location buttons drive the camera instead.
        map!!.uiSettings.isCompassEnabled = false
        map!!.uiSettings.isMyLocationButtonEnabled = false
        map!!.uiSettings.isZoomControlsEnabled = false
        map!!.uiSettings.isMapToolbarEnabled = false

        // Every camera change moves the pin to the camera's center and starts a new geocode
        // thread. Programmatic animations, such as the one to the fix, also fire this, so the pin
        // follows them.
        map!!.setOnCameraChangeListener { cameraPosition ->
            onCameraPositionChanged(this, cameraPosition)
        }

        // The save listener is attached only here, so the save button does nothing until the map
        // is ready.
        findViewById<LinearLayout>(ViewIds.save_location).setOnClickListener {
            onSaveLocationClicked(this, it)
        }
    }

    private fun onCameraPositionChanged(activity: Share_Location, cameraPosition: CameraPosition) {
        activity.pinLocation = cameraPosition.target
        activity.reverseGeocode(cameraPosition.target)
    }

    /**
     * The pin is checked before the address, so the user sees the first missing piece. Both values
     * are read again inside the ad callback.
     */
    private fun onSaveLocationClicked(activity: Share_Location, v: View) {
        if (activity.pinLocation == null) {
            AppUtils.showToast(activity, "Please Select the Location First")
            return
        }

        if (activity.address == null) {
            AppUtils.showToast(activity, "Please Select Address First")
            return
        }

        AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
            activity.openSaveDialog(
                activity.address!!,
                activity.pinLocation!!.latitude,
                activity.pinLocation!!.longitude
            )
        }
    }

    /**
     * Takes the address and coordinates as they were at click time, so later pin moves don't
     * change what gets saved. The dialog fills the window over a transparent background.
     */
    private fun openSaveDialog(
        address: String,
        latitude: Double,
        longitude: Double
    ) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_with_edit_text)
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        val edt_comment =
            dialog.findViewById<EditText>(R.id.edt_comment)
        val buttonSubmit = dialog.findViewById<Button>(R.id.buttonSubmit)
        // Reuses a generic edit-text dialog layout with the button relabeled.
        buttonSubmit.text="Save Location"

        val nativeView =
            dialog.findViewById<FrameLayout>(R.id.admob_native_rename_dialog)
        AdManager.prepareNativeAd(this,CamsConfig.adConfig,nativeView)

        var activity = this
        // The dialog is dismissed before the text is checked, so empty text ends with the toast
        // and the dialog already closed.
        buttonSubmit.setOnClickListener { view ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // The timestamp is taken when the button is clicked and formatted as yyyy-MM-dd
            // HH:mm:ss in the default locale.
            val c = Calendar.getInstance()
            val simpleDateFormat =
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
                )
            val timeStamp = simpleDateFormat.format(c.time)
            if (edt_comment.text.toString().isEmpty()) {
                AppUtils.showToast(activity, "Write something to Save")
                return@setOnClickListener
            }

            // The save, toast and finish all happen in the interstitial callback. Coordinates are
            // stored as strings, so 51.5 becomes "51.5".
            AdManager.loadInterstitial(activity, CamsConfig.adConfig) {
                // save to DB
                CamDatabaseHelper(this@Share_Location).saveAddress(
                    SavedAddress(
                        edt_comment.text.toString(),
                        address,
                        timeStamp,
                        latitude.toString(),
                        longitude.toString()
                    )
                )
                dialog.dismiss()

                AppUtils.showToast(this@Share_Location, "Location Saved")
                finish()
            }
        }
        dialog.show()
    }

    // -----------------------
    // Reverse geocoding
    // -----------------------

    private fun reverseGeocode(latLng: LatLng) {
        // Each call starts its own thread with no cancellation. Results for older points are
        // filtered in the worker, not stopped.
        Thread { reverseGeocodeWorker(latLng) }.start()
    }

    /**
     * Asks for at most one address. A null list, an IOException or an IllegalArgumentException all
     * leave the list empty, which leads to the no-address toast.
     */
    private fun reverseGeocodeWorker(latLng: LatLng) {
        var addresses: List<Address?> = emptyList<Address?>()
        try {
            addresses =
                geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)?: emptyList()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        if (addresses.isNotEmpty()) {
            val first = addresses[0]!!
            // Collects every address line of the first result, but only index 0 is used below.
            val addrLines = (0..first.maxAddressLineIndex)
                .map { first.getAddressLine(it) }

            Log.d("address Found", addrLines[0])
            // The field is assigned on the UI thread, and only while latLng is still the pin, so
            // a lookup for an earlier move that finishes late is dropped. Only the first address
            // line is kept.
            val line = addrLines[0].toString()
            runOnUiThread {
                if (latLng == pinLocation) {
                    this.address = line
                    showAddressOnView()
                }
            }
        } else {
            // The no-address toast is posted without the pin check used for a found address.
            runOnUiThread { showNoAddressToast() }
        }
    }

    private fun showAddressOnView() {
        findViewById<TextView>(ViewIds.address_text).text = address
    }

    private fun showNoAddressToast() {
        AppUtils.showToast(this, "No Address Found for selected place.")
    }

    // -----------------------
    // Speech
    // -----------------------

    private fun startSpeechRecognition() {
        try {
            startActivityForResult(speechIntent, speechRequestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e("Address Input", "Not Working : " + e.message)
            AppUtils.showToast(this, "Oops! Your device doesn\u2019t support Speech to Text")
        }
    }

    // -----------------------
    // onActivityResult: handle both speech and places result
    // -----------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            speechRequestCode -> {
                // A cancelled recognition is ignored.
                if (resultCode == RESULT_OK && data != null) {
                    // The first result is shown as the search text right away. Only picking an
                    // entry in the suggestions dialog triggers geocoding.
                    val list =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                    if (list.isNotEmpty()) {
                        showSuggestionsDialog(list)
                        findViewById<TextView>(ViewIds.search_place).text = list[0]
                    } else {
                        AppUtils.showToast(this, "Please try again later")
                    }
                }
            }
            // Only a null intent is rejected here; resultCode is not checked. Missing coordinate
            // extras default to 0.0.
            placesRequestCode -> {
                if(data!=null) {
                    findViewById<TextView>(ViewIds.search_place).text =
                        data.getStringExtra("placeName")
                    findViewById<TextView>(ViewIds.address_text).text =
                        data.getStringExtra("placeName")
                    pinLocation = LatLng(
                        data.getDoubleExtra("latitude",0.0),
                        data.getDoubleExtra("longitude",0.0)
                    )
                    // When the animation ends, the camera listener re-pins to the same target. Its
                    // reverse geocode can then replace the placeName stored below with the
                    // geocoder's line.
                    if (map != null) {
                        map!!.animateCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder()
                                    .zoom(18f)
                                    .target(pinLocation)
                                    .build()
                            )
                        )
                    }

                    address = data.getStringExtra("placeName")
                }
                else
                    AppUtils.showToast(this,"Please select place to travel")
            }
        }
    }

    // -----------------------
    // Suggestions dialog
    // -----------------------
    private fun showSuggestionsDialog(suggestions: ArrayList<String>) {
        // The chosen suggestion replaces the search text and is forward-geocoded.
        SuggestionDialog.showSuggestions(this,suggestions, object :
            PlaceNameListener {
            override fun onPlaceNameSelected(place: String) {
                findViewById<TextView>(ViewIds.search_place).text = place
                geocodePlace(place)
            }
        })
    }

    /**
     * Draws the drawable at its intrinsic size. createBitmap throws for sizes that aren't
     * positive, so the resource must have intrinsic dimensions.
     */
    private fun drawableToBitmap(context: Context, drawableId: Int): Bitmap {
        val drawable =
            ContextCompat.getDrawable(context, drawableId)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun geocodePlace(place: String) {
        // The worker runs on the io scheduler and the result arrives on the main thread. The
        // Disposable is not kept, so the lookup isn't tied to the activity's lifetime.
        Single.create<String> { e ->
            geocodeWorker(place, e)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(d: Disposable) {
                    // nothing
                }

                override fun onSuccess(t: String) {
                    // t contains address line from work
                    findViewById<TextView>(ViewIds.search_place).text = t
                    // Reads the latitude and longitude fields the worker set before emitting. The
                    // camera move then triggers the listener, which reverse-geocodes this point
                    // into address.
                    map!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(LatLng(latitude, longitude))
                                .zoom(18f).build()
                        )
                    )
                }

                override fun onError(e: Throwable) {
                    AppUtils.showToast(this@Share_Location, e.message.toString())
                }
            })
    }

    /**
     * Asks for at most one match. On success it sets latitude, longitude and pinLocation from the
     * io thread, then emits the first address line.
     */
    private fun geocodeWorker(
        place: String,
        e: SingleEmitter<String>) {
        var addresses: List<Address?> = emptyList<Address?>()
        try {
            addresses = geocoder.getFromLocationName(place, 1)?: emptyList()
        } catch (ex: IOException) {
            ex.printStackTrace()
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }

        if (addresses!!.isNotEmpty()) {
            latitude = addresses[0]!!.latitude
            longitude = addresses[0]!!.longitude
            pinLocation = LatLng(latitude, longitude)
            // build address string for UI
            val a = addresses[0]!!
            val addrLines = (0..a.maxAddressLineIndex).map { a.getAddressLine(it) }
            Log.d("address Found", addrLines[0])

            e.onSuccess(addrLines[0].toString())
        } else {
            // This error branch covers both no match and a swallowed exception. Its message
            // reaches the user through onError's toast.
            e.onError(Throwable("No Address Found for selected place."))
        }
    }

    /**
     * onPermissionGranted() sets up the screenshot helper and captures. onPermissionDenied() gets
     * the denied permissions, shows a toast and closes the host activity.
     */
    class PermissionCallback(private val activity: Share_Location) : PermissionListener {
        override fun onPermissionGranted() {
            activity.run {
                // The callback, enabled flag and 0.3 scale are applied to the helper before
                // capture() is called.
                screenshotHelper!!.setCallback(ScreenshotCallback(activity))
                screenshotHelper!!.setEnabled(true)
                screenshotHelper!!.setScale(0.3f)
                screenshotHelper!!.capture()
            }
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
            AppUtils.showToast(activity,"Without Storage permission, you cannot use Screenshot Functionality")
            // Handler() binds to the calling thread's looper. The 2000 ms delay keeps the toast on
            // screen before the activity finishes.
            val handler = Handler()
            handler.postDelayed({ finishHostActivity(activity) }, 2000)
        }

        private fun finishHostActivity(activity: Share_Location) {
            activity.finish()
        }

        private class ScreenshotCallback(private val activity: Share_Location) :
            ScreenshotHelper.Callback {
            override fun onCaptured(
                success: Boolean,
                path: String?,
                bitmap: Bitmap?
            ) {
                // Only a successful capture is saved, and a failed capture produces no message.
                if (success) {
                    CamsConfig.saveScreenshot(bitmap!!,activity)
                }
            }
        }
    }
}
