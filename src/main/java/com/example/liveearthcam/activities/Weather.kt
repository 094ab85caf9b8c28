/*
 * Shows the current weather either for the device's location or for a place the user searches for,
 * inside an activity that also carries banner and interstitial ads. onCreate sets up the location
 * callback, and then initialize checks the network and the location permission, asks for a fix and
 * wires up the buttons. A GPS fix, a place picked in PlacesSearchActivity, or a spoken name
 * geocoded on an IO thread each becomes a LatLng. That LatLng is passed to
 * WeatherHelper.fetchWeather, and displayWeather writes the response into the views. CamsConfig
 * holds shared state: lastLocation gates the current-location button, and weatherSearchLocation is
 * the point that refresh reloads.
 */
package com.example.liveearthcam.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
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
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.example.liveearthcam.ApplicationClass
import com.google.android.gms.maps.model.LatLng
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

import app.ads.AdMobAdManager
import app.ads.AdManager
import callback.WeatherCallback
import data.LocationHelper
import app.data.CamsConfig
import app.data.NetworkDialogs
import app.data.NetworkUtils
import app.data.PlaceNameListener
import app.data.SuggestionDialog
import app.locale.LocaleActivity
import app.permission.PermissionListener
import app.permission.TedPermission
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import model.WeatherResponse
import app.res.ViewIds
import weather.WeatherHelper

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Weather : LocaleActivity() {
    lateinit var myLocation: LocationHelper
    lateinit var locationResult: LocationHelper.Callback
    /**
     * A single speech intent is kept for the whole activity and is reused on every mic press.
     */
    private var speechIntent: Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    lateinit var geocoder: Geocoder
    /**
     * Stays empty until updateDayName runs. While it is empty, displayWeather hides the day label
     * instead of showing text.
     */
    private var dayName = ""
    lateinit var helper: WeatherHelper

    /**
     * Called once from onCreate, after locationResult has been assigned. The permission listener
     * passes locationResult to requestLocation, so that lateinit must already hold a value.
     */
    private fun initialize() {
        myLocation = LocationHelper()
        geocoder = Geocoder(this, Locale.getDefault())
        // Units and language are set on the helper before any fetch can start, so every request
        // made through this helper uses them.
        helper = WeatherHelper(resources.getString(R.string.weather_key))
        helper.setUnits("metric")
        helper.setLanguage("en")
        // The permission flow, and so the location request, only runs when a network is available.
        // Otherwise a no-internet dialog is shown and no fix is requested.
        if (NetworkUtils.isConnectedToNetwork(this)) {
            TedPermission.create(this)
                    .setPermissionListener(
                            object : PermissionListener {
                                override fun onPermissionGranted() {
                                    // The permission can be granted while location services are
                                    // off. In that case a GPS dialog is shown instead of a
                                    // location request.
                                    if (NetworkUtils.isLocationEnabled(this@Weather)) {
                                        myLocation.requestLocation(this@Weather, locationResult)
                                    } else {
                                        NetworkDialogs.showGpsDisabledDialog(
                                            this@Weather,
                                            this@Weather
                                        )
                                    }
                                }

                                override fun onPermissionDenied(deniedPermissions: List<String>?) {
                                    // Refusing location permission closes the screen.
                                    finish()
                                }
                            })
                    .setDenyMessage("This app needs Location permission to proceed")
                    .setPermissions(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    .check()
        } else {
            NetworkDialogs.showNoInternetDialog(this, this)
        }
        findViewById<ImageButton>(ViewIds.refresh_button).setOnClickListener {
            // weatherSearchLocation stays null until a GPS fix, a picked place or a geocoded name
            // sets it, so refresh only works after one of these.
            if (CamsConfig.weatherSearchLocation != null) {
                loadWeatherAt(CamsConfig.weatherSearchLocation!!)
            } else {
                Toast.makeText(this@Weather, "Failed to refresh", Toast.LENGTH_SHORT).show()
            }
        }
        // The back button and onBackPressed take the same path: finish runs from the ad manager's
        // callback rather than straight away.
        findViewById<ImageButton>(ViewIds.back_button).setOnClickListener { AdManager.showInterstitialWithFrequency(this@Weather, CamsConfig.adConfig) { finish() } }
        findViewById<ImageButton>(ViewIds.current_location_button).setOnClickListener {
            // The device's weather needs a GPS fix first.
            if (CamsConfig.lastLocation != null) {
                // Clears any searched place name so the field does not suggest the weather shown
                // is for that place.
                findViewById<TextView>(ViewIds.search_text).text = ""
                loadWeatherAtMyLocation()
            } else {
                Toast.makeText(this@Weather, "Failed to get location", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageButton>(ViewIds.mic_button).setOnClickListener {
            // The intent is reused on every press. putExtra replaces the earlier values for these
            // keys.
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
            startVoiceRecognition()
        }
        findViewById<TextView>(ViewIds.search_text).setOnClickListener {
            val intent = Intent(this, PlacesSearchActivity::class.java)
            // The result comes back to onActivityResult under CamsConfig.storagePermissionCode,
            // which routes it to the place-search branch.
            startActivityForResult(intent, CamsConfig.storagePermissionCode)
        }
    }

    private fun startVoiceRecognition() {
        try {
            // The voice result comes back under CamsConfig.locationPermissionCode.
            // onActivityResult matches this same value to tell speech results apart from
            // place-search results.
            startActivityForResult(speechIntent, CamsConfig.locationPermissionCode)
        } catch (e: ActivityNotFoundException) {
            // Catches the case where no activity can handle the speech intent. The user then sees
            // a toast instead of a crash.
            Log.e("Address Input", "Not Working : ${e.printStackTrace()}")
            Toast.makeText(this, "Voice input failed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun resolveSpokenPlace(searchParamsList: ArrayList<String>) {
        // Lets the user choose among the recognizer's candidate phrases. Only the chosen name is
        // geocoded and loaded.
        SuggestionDialog.showSuggestions(this, searchParamsList, object : PlaceNameListener {
            override fun onPlaceNameSelected(placeName: String) {
                findViewById<TextView>(ViewIds.search_text).text = placeName
                loadWeatherForPlace(placeName)
            }
        })
    }

    private fun updateDayName() {
        // The pattern "EEEE" gives the full weekday name in the default locale. It is read once,
        // so the day shown is the one at which the activity was created.
        val sdf = SimpleDateFormat("EEEE")
        val d = Date()
        dayName = sdf.format(d)
    }

    /**
     * Hides refresh and shows the spinner while the request runs, so the button cannot start an
     * overlapping request. Both callbacks restore them.
     */
    private fun loadWeatherAt(latLng: LatLng) {
        findViewById<ImageButton>(ViewIds.refresh_button).visibility = View.INVISIBLE
        findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.VISIBLE
        helper.fetchWeather(latLng.latitude, latLng.longitude, object : WeatherCallback {
            override fun onSuccess(weather: WeatherResponse?) {

                Log.e("WEATHER", "Success")
                findViewById<ImageButton>(ViewIds.refresh_button).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.INVISIBLE
                displayWeather(weather)
            }

            // On failure only the controls are reset. The views keep whatever weather was shown
            // before.
            override fun onFailure(error: Throwable?) {
                Log.e("WEATHER", "Failed")
                findViewById<ImageButton>(ViewIds.refresh_button).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.INVISIBLE
            }
        })
    }

    /**
     * Does the same as loadWeatherAt, but reads the coordinates from CamsConfig.lastLocation
     * instead of taking a parameter.
     */
    private fun loadWeatherAtMyLocation() {
        findViewById<ImageButton>(ViewIds.refresh_button).visibility = View.INVISIBLE
        findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.VISIBLE
        // Callers make sure CamsConfig.lastLocation is set; the !! throws otherwise.
        val latLng = CamsConfig.lastLocation
        helper.fetchWeather(latLng!!.latitude, latLng.longitude, object : WeatherCallback {
            override fun onSuccess(weather: WeatherResponse?) {
                Log.e("WEATHER", "Success")
                findViewById<ImageButton>(ViewIds.refresh_button).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.INVISIBLE
                displayWeather(weather)
            }

            override fun onFailure(error: Throwable?) {
                Log.e("WEATHER", "Failed")
                findViewById<ImageButton>(ViewIds.refresh_button).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.INVISIBLE
            }
        })
    }

    // Geocodes the place off the main thread and shows its first address line in the search field.
    private fun loadWeatherForPlace(placeName: String) {
        // The geocoder lookup is blocking, so it runs inside a Single subscribed on the IO
        // scheduler. The result is observed on the main thread.
        Single.create<String> { emitter ->
            var addresses: List<Address> = listOf()
            try {
                // Asks for at most one match. A null result is turned into an empty list, so it
                // takes the same "no address" path as a failed lookup.
                addresses = geocoder.getFromLocationName(placeName, 1) ?: listOf()
            } catch (e: IOException) {
                // IO and argument errors are only printed. The list stays empty and the Single
                // then reports "No Address Found".
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            if (addresses.isNotEmpty()) {
                CamsConfig.weatherSearchLocation = LatLng(
                        addresses[0].latitude,
                        addresses[0].longitude
                )
                // The weather load touches views, so it is posted to the UI thread from this
                // IO-thread block. The Single then goes on to emit the address text separately.
                runOnUiThread { loadWeatherAt(CamsConfig.weatherSearchLocation!!) }
                val obj = addresses[0]
                // Collects every address line from index 0 through maxAddressLineIndex. Only the
                // first line is emitted.
                val addressLines = (0..obj.maxAddressLineIndex).map { obj.getAddressLine(it) }
                Log.d("address Found", addressLines[0])
                emitter.onSuccess(addressLines[0].toString())
            } else {
                emitter.onError(Throwable("No Address Found for selected place."))
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(title: String) {
                        findViewById<TextView>(ViewIds.search_text).text = title
                    }

                    // Both the "No Address Found" error and any other error raised in the Single
                    // are shown as a toast with their message.
                    override fun onError(e: Throwable) {
                        Toast.makeText(this@Weather, e.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Needs a non-null response with non-null main, weather, name and sys fields, and at least one
     * condition. The !! and [0] accesses throw if any of these is missing.
     */
    private fun displayWeather(weatherResponse: WeatherResponse?) {
        findViewById<TextView>(ViewIds.temperature_text).text = weatherResponse!!.main!!.temp.toInt().toString()
        val conditions = weatherResponse.weather
        // The icon URL is built as the base (overridable through the system property
        // "weather.icon.base.url") plus the first condition's icon code plus "@4x.png". The app's
        // weather drawable is shown until the image loads.
        Glide.with(ApplicationClass.getInstance()).load(
                System.getProperty("weather.icon.base.url", "http://openweathermap.org/img/wn/") + conditions!![0].icon + "@4x.png"
        )
                .placeholder(resources.getDrawable(R.drawable.weather))
                .into(findViewById<ImageView>(ViewIds.weather_icon))
        if (conditions[0].description != null && conditions[0].description!!.isNotEmpty()) {
            findViewById<TextView>(ViewIds.weather_description).text =
                NetworkUtils.toTitleCase(conditions[0].description!!)
        } else {
            findViewById<TextView>(ViewIds.weather_description).text = "N/A"
        }

        if (weatherResponse.name!!.isNotEmpty()) {
            findViewById<TextView>(ViewIds.city_name).text = weatherResponse.name
        } else {
            findViewById<TextView>(ViewIds.city_name).text = "N/A"
        }

        // When wind is null, the wind speed and direction views are left as they were.
        if (weatherResponse.wind != null) {
            if (weatherResponse.wind!!.speed > 0) {
                // Multiplies the speed by 2.237 and formats it to one decimal place. For example,
                // a speed of 4.0 gives 8.948, shown as "8.9 mph".
                findViewById<TextView>(ViewIds.wind_speed).text =
                        String.format("%.1f", weatherResponse.wind!!.speed * 2.237) + " mph"
            } else {
                findViewById<TextView>(ViewIds.wind_speed).text = "N/A"
            }
            // A direction of exactly 0 counts as missing and shows "N/A", the same as a negative
            // value.
            if (weatherResponse.wind!!.deg > 0) {
                findViewById<TextView>(ViewIds.wind_direction).text =
                        weatherResponse.wind!!.deg.toString() + " deg"
            } else {
                findViewById<TextView>(ViewIds.wind_direction).text = "N/A"
            }
        }

        if (dayName.isNotEmpty() && dayName != "") {
            findViewById<TextView>(ViewIds.day_name).text = dayName
        } else {
            findViewById<TextView>(ViewIds.day_name).visibility = View.GONE
        }

        // The min and max temperatures and the humidity are cut to whole numbers by toInt.
        // Feels-like is shown with its decimal part.
        findViewById<TextView>(ViewIds.max_temp).text = weatherResponse.main!!.tempMax.toInt().toString()
        findViewById<TextView>(ViewIds.min_temp).text = weatherResponse.main!!.tempMin.toInt().toString()
        findViewById<TextView>(ViewIds.humidity).text =
                weatherResponse.main!!.humidity.toInt().toString() + "%"
        findViewById<TextView>(ViewIds.feels_like).text = weatherResponse.main!!.feelsLike.toString()

        findViewById<TextView>(ViewIds.sunrise).text = formatTime(weatherResponse.sys!!.sunrise)
        findViewById<TextView>(ViewIds.sunset).text = formatTime(weatherResponse.sys!!.sunset)
    }

    /**
     * Takes a time in seconds and turns it into milliseconds. For example, a value of 3600 becomes
     * 3,600,000 ms, which is then formatted as "hh:mm a" in the device's time zone.
     */
    fun formatTime(`when`: Long): String {
        val sdf = SimpleDateFormat("hh:mm a")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = `when` * 1000
        return sdf.format(calendar.time)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Routes by request code. The voice request uses locationPermissionCode and the place
        // search uses storagePermissionCode.
        if (requestCode == CamsConfig.locationPermissionCode) {
            if (resultCode == RESULT_OK && data != null) {
                // The recognizer's candidate phrases come back in EXTRA_RESULTS. The top phrase is
                // put into the search field straight away, while the suggestion dialog lets the
                // user choose which phrase to load.
                val searchParams = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                if (searchParams.isNotEmpty()) {
                    resolveSpokenPlace(searchParams)
                    findViewById<TextView>(ViewIds.search_text).text = searchParams[0]
                } else {
                    Toast.makeText(this, "Unexpected error!", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == CamsConfig.storagePermissionCode) {
            // This branch does not check resultCode; any non-null data is used. A missing latitude
            // or longitude extra defaults to 0.0, so with both missing the weather loads for
            // LatLng(0.0, 0.0).
            if (data != null) {
                CamsConfig.weatherSearchLocation = LatLng(
                        data.getDoubleExtra("latitude", 0.0),
                        data.getDoubleExtra("longitude", 0.0)
                )
                findViewById<TextView>(ViewIds.search_text).text = data.getStringExtra("placeName")
                loadWeatherAt(CamsConfig.weatherSearchLocation!!)
            }
        }
    }

    override fun onBackPressed() {
        AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather)
        // The !! on adFrame makes a missing banner container fail here, before the ad load starts.
        val adFrame = findViewById<FrameLayout>(ViewIds.banner_container_weather)
        AdMobAdManager.controller.loadBannerAd(this, CamsConfig.adConfig, adFrame!!)
        // Every non-null fix updates both lastLocation and weatherSearchLocation, so refresh then
        // reloads the device's position. A null fix is ignored, and the spinner set up in onCreate
        // stays visible.
        locationResult = object : LocationHelper.Callback {
            override fun onLocationResult(location: Location?) {
                if (location != null) {
                    CamsConfig.lastLocation = location
                    CamsConfig.weatherSearchLocation = LatLng(
                            location.latitude,
                            location.longitude
                    )
                    loadWeatherAtMyLocation()
                }
            }
        }
        initialize()
        updateDayName()
        // Shows the loading state from creation until the first weather load finishes and restores
        // the controls.
        findViewById<ImageButton>(ViewIds.refresh_button).visibility = View.INVISIBLE
        findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.VISIBLE
    }
}
