/*
 * Builds AppLovin MAX native ad view binders and checks network connectivity, both as stateless
 * companion functions. The binder chooses one of two layouts and maps the same view ids onto
 * either, so both layouts need every id it binds. The connectivity check reads network
 * capabilities on Android Q and newer and falls back to the deprecated NetworkInfo below that.
 */
package app.ads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

class AdUtils {
    companion object {
        fun createNativeAdBinder(templateId: String): MaxNativeAdViewBinder {
            // Only the exact id "tcta" selects the large template; any other string, empty
            // included, gets ad_view.
            val layout = if (templateId == "tcta") R.layout.native_ad_large_template else R.layout.ad_view
            return MaxNativeAdViewBinder.Builder(layout)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.cta_button)
                .build()
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // With no active network the capabilities are null, which returns false here.
                val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
                // True only for Wi-Fi, cellular or Ethernet transport; a network reporting only
                // another transport counts as unavailable.
                return when {
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            } else {
                @Suppress("DEPRECATION")
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                // A connection still being set up also counts, so true does not mean traffic can
                // flow yet.
                @Suppress("DEPRECATION")
                return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
            }
        }
    }
}
