/*
 * Sets up the application process: init stores the instance for getInstance, every base and
 * application context passes through a LocaleWrapper, and onCreate starts app-wide services before
 * any activity runs. onCreate first runs AppInitializer, then reads the map access key from
 * resources, picks a location engine and hands both to MapboxInitializer, and finally sets the ad
 * mediation provider.
 */
package com.example.liveearthcam

import android.content.Context
import android.content.res.Configuration
import com.applovin.sdk.AppLovinSdk
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import core.AppInitializer
import core.BaseApplication
import localization.LocaleWrapper
import location.LocationEngineProvider
import maps.MapboxInitializer

class ApplicationClass : BaseApplication() {
    init {
        instance = this
    }

    private val localeWrapper = LocaleWrapper()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(localeWrapper.wrap(base))
    }

    override fun getApplicationContext(): Context {
        return localeWrapper.wrapContext(super.getApplicationContext())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localeWrapper.applyLocale(this)
    }

    override fun onCreate() {
        super.onCreate()

        AppInitializer.initialize(this)
        var mapboxKey: String = getString(R.string.mapbox_access_key)
        val bestLocationEngine = LocationEngineProvider.getBestLocationEngine(this)
        MapboxInitializer.initialize(this, mapboxKey, bestLocationEngine)
        // Set AppLovin mediation provider
        AppLovinSdk.getInstance(this).setMediationProvider("max")
    }

    companion object {
        private var instance: ApplicationClass? = null

        /**
         * Returns the instance stored in init; the cast throws if this is called before the
         * application object exists.
         */
        fun getInstance(): ApplicationClass {
            return instance as ApplicationClass
        }
    }
}
