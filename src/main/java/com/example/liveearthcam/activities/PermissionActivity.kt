/*
 * Asks for location and storage permissions before entering the main screen. On create it logs an
 * analytics event and asks AdManager to fill the native ad container. The button runs a
 * TedPermission check, and only a grant leads on, through loadInterstitial's adEvent callback, to
 * MainActivity, after which this activity finishes.
 */
package com.example.liveearthcam.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import com.example.liveearthcam.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import app.ads.AdManager
import app.data.CamsConfig
import app.locale.LocaleActivity
import app.permission.PermissionListener
import app.permission.TedPermission

class PermissionActivity : LocaleActivity() {

    private var firebaseAnalytics: FirebaseAnalytics? = null
     /**
      * Holds the same native_permission view handed to prepareNativeAd; it is assigned in
      * onCreate, so it must not be read earlier.
      */
     lateinit var adContainer: FrameLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val params = Bundle().apply {
            putString("PERMISSION", "PERMISSION OPEN")
        }
        // The !! holds because the analytics instance was assigned a few lines above.
        firebaseAnalytics!!.logEvent("PERMISSION", params)
        AdManager.prepareNativeAd(
            activity = this,
            adData = CamsConfig.adConfig,
            container = findViewById<FrameLayout>(R.id.native_permission)
        )
        adContainer = findViewById(R.id.native_permission)
        val btnPermission= findViewById<Button>(R.id.btn_permission)
        btnPermission.setOnClickListener {
            // Each tap starts a new check of the four permissions listed below, with the deny
            // message given to TedPermission for when any is refused.
            TedPermission.create(this)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {
                        // MainActivity is started only from adEvent, so navigation waits for that
                        // callback.
                        AdManager.loadInterstitial(
                            this@PermissionActivity,
                            CamsConfig.adConfig,
                            adEvent = {
                                startActivity(
                                    Intent(
                                        this@PermissionActivity,
                                        MainActivity::class.java
                                    ).apply {
                                        // OPEN_CHECK is set to "YES" for MainActivity to read.
                                        putExtra("OPEN_CHECK", "YES")
                                        // With CLEAR_TOP, if MainActivity is already in the task,
                                        // the activities above it are closed rather than a second
                                        // copy being stacked on top.
                                        addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        )
                                    })
                                finish()
                            }
                        )
                    }

                    // Left empty, so a refusal keeps the user on this screen, where the button can
                    // start the check again.
                    override fun onPermissionDenied(deniedPermissions: List<String>) {
                    }
                })
                .setDenyMessage("These permissions are crucial in order for this Application to work. Please give permissions in order to proceed.")
                .setPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).check()
        }
    }

}
