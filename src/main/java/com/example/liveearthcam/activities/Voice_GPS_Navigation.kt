/*
 * Lets the user choose a destination, either by speaking it or from a place-search screen, pick a
 * travel mode, and then open NavigationMapBox with that destination's coordinates. Spoken input
 * goes from the recognizer to a suggestion dialog and then to a background geocoder lookup, while
 * the search screen returns a name and coordinates directly. Both paths fill the shared fields
 * placeName and destination and the search text field, which navigateToDestination reads together
 * with travelMode. onCreate must call initViews before setupListeners, because the listeners use
 * the lateinit views and animations. Navigating, closing and back-press all run only through the
 * interstitial callback.
 */
package com.example.liveearthcam.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.AdMobAdManager
import app.ads.AdManager
import app.data.CamsConfig
import app.data.PlaceNameListener
import app.data.SuggestionDialog
import app.data.AppUtils
import app.locale.LocaleActivity
import com.google.android.gms.maps.model.LatLng
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.mapbox.api.directions.v5.DirectionsCriteria
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Locale

class Voice_GPS_Navigation : LocaleActivity() {

    private lateinit var micBtn : ImageButton
    private lateinit var bigMicBtn : ImageButton
    private lateinit var zoomIn: Animation
    private lateinit var zoomOut: Animation

    /**
     * Null until a lookup or the search screen supplies coordinates; navigateToDestination reads
     * it with !!.
     */
    private var destination : LatLng? = null
    /**
     * Holds the first address line of the geocoder match or the name from the search screen; it is
     * only checked for null, never shown.
     */
    private var placeName : String? = null
    private var geocoder: Geocoder? = null

    // 1 driving, 2 biking, 3 transit, 4 walking
    private var travelMode = 1


    /**
     * Resolves spoken text to the first geocoder match, which fills placeName and destination. It
     * shows that match's first address line in the search field, or a toast if there is no match.
     */
    private fun lookupAddress(searchedPlaceAddress: String) {
        Single.create<String> { emitter ->
            val addresses: List<Address>
            // IOException and IllegalArgumentException are caught and turned into an empty list,
            // so a geocoder failure reaches the user as the same "No Address Found" toast as a
            // place with no match.
            addresses = try {
                // maxResults is 1, so at most one match is used. A null return from the geocoder
                // is also treated as an empty list.
                geocoder!!.getFromLocationName(searchedPlaceAddress, 1) ?: listOf()
            } catch (e: IOException) {
                e.printStackTrace()
                listOf()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                listOf()
            }
            if (addresses.isNotEmpty()) {
                placeName = addresses[0].getAddressLine(0)
                destination = LatLng(addresses[0].latitude, addresses[0].longitude)
                val address = addresses[0]
                val addressFragments: MutableList<String> = ArrayList()
                for (i in 0..address.maxAddressLineIndex) {
                    addressFragments.add(address.getAddressLine(i))
                }
                Log.d("address Found", addressFragments[0])
                emitter.onSuccess(addressFragments[0].toString())
            } else {
                emitter.onError(Throwable("No Address Found for selected place."))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<String> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(address: String) {
                val textView = findViewById<TextView>(R.id.search_location_in_nav)
                textView.text = address
            }

            override fun onError(e: Throwable) {
                AppUtils.showToast(
                    this@Voice_GPS_Navigation,
                    e.message.toString()
                )
            }
        })
    }




    private fun initViews() {
        // The geocoder uses the device's default locale, while speech recognition is fixed to
        // en-US below.
        geocoder = Geocoder(this, Locale.getDefault())
        bigMicBtn = findViewById(R.id.big_mic_btn)
        micBtn = findViewById(R.id.mic_in_voice_navigation)
        zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin)
        zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoomout)

    }


    /**
     * Called only from the interstitial callback. Either the field has text and placeName is set,
     * or destination is set. In both cases destination is dereferenced with !! once a mode from 1
     * to 4 is chosen.
     */
    private fun navigateToDestination() {
        val textOfPlace = findViewById<TextView>(R.id.search_location_in_nav).text
        if ((textOfPlace.isNotEmpty() && placeName != null) || destination != null) {
            // Modes 1 to 4 all open the same screen, with the destination coordinates and the mode
            // as a Directions profile (Mapbox has no transit profile, so transit routes by road).
            when (travelMode) {
                -1 -> {
                    AppUtils.showToast(
                        this,
                        "Please Provide Travel Mode in order to Reach the Destination"
                    )
                }
                // For example, travelMode 2 sends PROFILE_CYCLING, 4 sends PROFILE_WALKING, and 1
                // or 3 send PROFILE_DRIVING.
                1, 2, 3, 4 -> {
                    val intentNav = Intent(this, NavigationMapBox::class.java)
                    intentNav.putExtra("des_lat", destination!!.latitude)
                    intentNav.putExtra("des_lng", destination!!.longitude)
                    intentNav.putExtra("profile", when (travelMode) {
                        2 -> DirectionsCriteria.PROFILE_CYCLING
                        4 -> DirectionsCriteria.PROFILE_WALKING
                        else -> DirectionsCriteria.PROFILE_DRIVING
                    })
                    startActivity(intentNav)
                }
                else -> {
                    AppUtils.showToast(this, "Please select mode to Travel")
                }
            }
        } else {
            AppUtils.showToast(
                this,
                "Please Provide some Destination to Navigate"
            )
        }
    }




    /**
     * Must run after initViews, because it reads bigMicBtn, micBtn, zoomIn and zoomOut, which are
     * lateinit and would throw if still unset.
     */
    private fun setupListeners() {
        // Each animation's end starts the other one, so the big mic pulses in and out without
        // stopping. clearAnimation drops the finished animation before the next one starts.
        zoomIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                bigMicBtn.clearAnimation()
                bigMicBtn.startAnimation(zoomOut)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        zoomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                bigMicBtn.clearAnimation()
                bigMicBtn.startAnimation(zoomIn)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Starts the pulse loop. Both listeners are attached above, so this first run already
        // hands off to zoomOut.
        bigMicBtn.startAnimation(zoomIn)
        // Listeners
        findViewById<LinearLayout>(R.id.ll_mode_selector).setOnClickListener { v: View ->
            onTravelModeMenuClick(v)
        }
        findViewById<RelativeLayout>(R.id.driving_rl_main).setOnClickListener { v: View ->
            onDrivingModeBtnClicked(v)
        }
        findViewById<RelativeLayout>(R.id.biking_rl_main).setOnClickListener { v: View ->
            onBikingModeBtnClicked(v)
        }
        findViewById<RelativeLayout>(R.id.transit_rl_main).setOnClickListener { v: View ->
            onTransitModeBtnClicked(v)
        }
        findViewById<RelativeLayout>(R.id.walk_rl_main).setOnClickListener { v: View ->
            onWalkModeBtnClicked(v)
        }

        // The extras are set once here, and the same speechIntent is reused for every recognition
        // launch from either mic button.
        speechIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            "en-US"
        )
        micBtn.setOnClickListener { v: View ->
            onMicInVoiceNavigationClick(
                v
            )
        }
        bigMicBtn.setOnClickListener { v: View ->
            onBigMicBtUpClick(
                v
            )
        }
        findViewById<TextView>(R.id.search_location_in_nav).setOnClickListener { v: View ->
            onPlaceNameInVoiceNavigationClick(
                v
            )
        }

        findViewById<RelativeLayout>(R.id.relativeLayout2).setOnClickListener { v: View ->
            onNavigateBtClick(
                v
            )
        }
        findViewById<ImageButton>(R.id.imageButton).setOnClickListener { v: View ->
            onCloseBtClick(
                v
            )
        }
    }

    /**
     * Toggles the mode menu. Any state other than GONE, including INVISIBLE, hides it.
     */
    private fun onTravelModeMenuClick(v: View) {
        val modeMenu = findViewById<LinearLayout>(R.id.ll_mode_menu)
        if (modeMenu.visibility == View.GONE) {
            modeMenu.visibility = View.VISIBLE
        } else {
            modeMenu.visibility = View.GONE
        }
    }


    /**
     * Each mode handler stores its code (1 driving, 2 biking, 3 transit, 4 walking), updates the
     * icon and label of the mode selector, and closes the menu. The order of these steps makes no
     * difference.
     */
    private fun onDrivingModeBtnClicked(v: View) {
        travelMode = 1
        findViewById<ImageView>(R.id.iv_mode_in_menu).setImageResource(R.drawable.ic_car)
        findViewById<TextView>(R.id.tv_mode_in_menu).text = "Driving"
        findViewById<LinearLayout>(R.id.ll_mode_menu).visibility = View.GONE
    }


    private fun onBikingModeBtnClicked(v: View) {
        findViewById<ImageView>(R.id.iv_mode_in_menu).setImageResource(R.drawable.ic_bike)
        findViewById<TextView>(R.id.tv_mode_in_menu).text = "Biking"
        findViewById<LinearLayout>(R.id.ll_mode_menu).visibility = View.GONE
        travelMode = 2
    }

    private fun onTransitModeBtnClicked(v: View) {
        findViewById<ImageView>(R.id.iv_mode_in_menu).setImageResource(R.drawable.ic_transit)
        findViewById<TextView>(R.id.tv_mode_in_menu).text = "Transit"
        findViewById<LinearLayout>(R.id.ll_mode_menu).visibility = View.GONE
        travelMode = 3
    }

    private fun onWalkModeBtnClicked(v: View) {
        findViewById<ImageView>(R.id.iv_mode_in_menu).setImageResource(R.drawable.ic_walk)
        findViewById<TextView>(R.id.tv_mode_in_menu).text = "Walk"
        findViewById<LinearLayout>(R.id.ll_mode_menu).visibility = View.GONE
        travelMode = 4
    }

    private fun onMicInVoiceNavigationClick(v: View) {
        startSpeechRecognition()
    }

    private fun onBigMicBtUpClick(v: View) {
        startSpeechRecognition()
    }


    /**
     * The search screen's result comes back in onActivityResult under
     * CamsConfig.storagePermissionCode. That request code only tells this result apart from the
     * speech one.
     */
    private fun onPlaceNameInVoiceNavigationClick(v: View) {
        val intent = Intent(
            this,
            PlacesSearchActivity::class.java
        )
        startActivityForResult(intent, CamsConfig.storagePermissionCode)
    }


    /**
     * Navigation is handed to AdManager as a callback rather than run directly here.
     */
    private fun onNavigateBtClick(v: View) {
        AdManager.showInterstitialWithFrequency(
            this,
            CamsConfig.adConfig
        ) { navigateToDestination() }
    }


    private fun onCloseBtClick(v: View) {
        AdManager.showInterstitialWithFrequency(
            this,
            CamsConfig.adConfig
        ) { finish() }
    }



    /**
     * Built when the activity is constructed, before onCreate, so setupListeners can add extras to
     * it. The same instance is reused for every recognition.
     */
    private val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

    /**
     * Recognized phrases are offered as choices, and nothing is looked up until the user picks
     * one.
     */
    private fun handleSpeechResults(result: ArrayList<String>) {
        SuggestionDialog.showSuggestions(this,
            result,
            object : PlaceNameListener {
                override fun onPlaceNameSelected(place: String) {
                    findViewById<TextView>(R.id.search_location_in_nav).text = place
                    // The earlier destination no longer matches the field; only a match sets one.
                    placeName = null
                    destination = null
                    lookupAddress(place)
                }
            })

    }


    private fun startSpeechRecognition() {
        try {
            // CamsConfig.locationPermissionCode only marks this as the speech request in
            // onActivityResult. If no recognizer activity exists, ActivityNotFoundException is
            // caught and a toast is shown instead.
            startActivityForResult(speechIntent, CamsConfig.locationPermissionCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e("Address Input", "Not Working : $e")
            AppUtils.showToast(this, "Oops! Your device doesn’t support Speech to Text")
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The two request codes split speech results from place-search results, and any other code
        // is ignored.
        if (requestCode == CamsConfig.locationPermissionCode) {
            // A cancelled recognition or one with no data is ignored without a message.
            if (resultCode == RESULT_OK && data != null) {
                val result =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // result is dereferenced with !!, and an empty list of phrases leads to a retry
                // toast.
                if (!(result!!.isEmpty())) {
                    handleSpeechResults(result)
                } else {
                    AppUtils.showToast(this, "Please try again later")
                }
            }
        } else if (requestCode == CamsConfig.storagePermissionCode) {
            // This branch checks only that data is present, not the resultCode.
            if (data != null) {
                val textView = findViewById<TextView>(R.id.search_location_in_nav)
                textView.text = data.getStringExtra("placeName")
                // Missing coordinate extras default to 0.0, so a result without them sets
                // destination to (0.0, 0.0) instead of leaving it null.
                destination = LatLng(
                    data.extras!!.getDouble("latitude", 0.0),
                    data.extras!!.getDouble("longitude", 0.0)
                )
                Log.d(
                    "LATLNG_CHECK",
                    "onActivityResult: " + data.extras!!.getDouble("latitude", 0.0)
                )
                placeName = data.getStringExtra("placeName")
            } else {
                AppUtils.showToast(this, "Please select place to travel")
            }
        }
    }

    /**
     * Back-press finishes the activity only through the interstitial callback, the same way as the
     * close button.
     */
    override fun onBackPressed() {
        AdManager.showInterstitialWithFrequency(
            this,
            CamsConfig.adConfig
        ) { finish() }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call, including the banner container
        // lookup just below.
        setContentView(R.layout.activity_voice__gps__navigation)
        val adUnitPrimary =
            CamsConfig.adConfig
        val linearLayoutBanner = findViewById<FrameLayout>(R.id.banner_container_navi)
        AdMobAdManager.controller.loadBannerAd(
            this,
            adUnitPrimary,
            linearLayoutBanner
        )
        initViews()
        setupListeners()
        // The native ad is requested after the listeners are attached, into its own container
        // separate from the banner.
        val linearLayoutNative = findViewById<FrameLayout>(R.id.native_ad_voice_gps)
        AdManager.prepareNativeAd(
            this,
            CamsConfig.adConfig,
            linearLayoutNative
        )
    }
}
