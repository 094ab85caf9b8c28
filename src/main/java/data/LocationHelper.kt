/*
 * Reports one location through a callback: the newest last-known fix among enabled providers when
 * one exists, otherwise a single fresh update from the first enabled provider.
 */
package data

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/** Finds the device location through Android's LocationManager and hands it to a callback. */
class LocationHelper {
    interface Callback {
        fun onLocationResult(location: Location?)
    }

    @SuppressLint("MissingPermission")
    fun requestLocation(activity: Activity, callback: Callback) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // true limits the list to enabled providers.
        val providers = manager.getProviders(true)
        val last = try {
            // Providers without a cached fix are dropped, and of the rest the fix with the largest
            // time, the newest, wins.
            providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            // Without location permission the callback runs at once, on the caller's thread, with
            // null.
            callback.onLocationResult(null)
            return
        }
        // With no enabled provider, last is null, so this path reports null.
        if (last != null || providers.isEmpty()) {
            // Delivered later on the main thread, as a location fix arrives on Android.
            Handler(Looper.getMainLooper()).post { callback.onLocationResult(last) }
            return
        }
        manager.requestSingleUpdate(providers[0], object : LocationListener {
            override fun onLocationChanged(location: Location) = callback.onLocationResult(location)
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            // A provider turned off before a fix arrives ends the request with null.
            override fun onProviderDisabled(provider: String) = callback.onLocationResult(null)
        }, Looper.getMainLooper())
    }
}
