/*
 * Stateless helpers that read the current location-provider and network state from system services
 * on every call, plus a string casing helper. Nothing is cached, so each result reflects the state
 * at the time of the call.
 */
package app.data

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager

/**
 * Helpers for checking network and location status.
 */

class NetworkUtils {
    companion object {

        /**
         * Returns true when at least one of the GPS and network providers is enabled, and false
         * only when both are off. Tracing the branches: both on gives true. GPS off with network
         * on gives true. GPS on with network off gives !false, which is true.
         */
        fun isLocationEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    true
                } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    true
                } else {
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                }
            } else {
                false
            }
        }

        fun isConnectedToNetwork(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null result means there is no active network, so the method falls through to
            // false.
            val info = connectivityManager.activeNetworkInfo
            if (info != null) {
                // Only the connection type is checked, and only Wi-Fi or mobile counts. Any other
                // type returns false.
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    return true
                } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    return true
                }
            }
            return false
        }


            /**
             * Null input returns null. Otherwise each character after whitespace (and the first
             * character) is title-cased, and every other character is lowercased, in place, so the
             * length never changes. For example, "hELLO  wORLD" becomes "Hello  World", and
             * "o'neil-smith" becomes "O'neil-smith" because only whitespace starts a new word.
             */
            fun toTitleCase(text: String?): String? {
            if (text == null) return null
            var capNext = true
            val sb = StringBuilder(text)
            for (i in 0 until sb.length) {
                val ch = sb[i]
                if (Character.isWhitespace(ch)) capNext =
                    true else if (capNext) {
                    sb.setCharAt(i, Character.toTitleCase(ch))
                    capNext = false
                } else {
                    sb.setCharAt(i, Character.toLowerCase(ch))
                }
            }
            return sb.toString()
        }
    }
}
