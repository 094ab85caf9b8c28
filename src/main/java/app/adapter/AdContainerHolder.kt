/*
 * Shows a native ad inside a recycler row. loadAd asks AdManager to fill nativeContainer using
 * CamsConfig.adConfig. The callback shows both the inner FrameLayout and its RelativeLayout
 * wrapper only when the load reports success, and hides both otherwise, so a failed ad takes up no
 * space.
 */
package app.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.data.CamsConfig
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

@SuppressLint("CutPasteId")
class AdContainerHolder(
    itemView: View,
    ctx: Context,
    private val activity: Activity
) : RecyclerView.ViewHolder(itemView) {
    val nativeContainer: FrameLayout = itemView.findViewById(R.id.native_container_rv)
    val adContainer: RelativeLayout =
        itemView.findViewById(R.id.ad_container)

    fun loadAd() {
        // Visibility changes only inside the callback, so until it runs the views keep their
        // current visibility, including any left from an earlier binding of this recycled holder.
        AdManager.prepareNativeAdWithCallback(
            activity,
            CamsConfig.adConfig,
            nativeContainer
        ) { isLoaded ->
            if (isLoaded) {
                nativeContainer.visibility = View.VISIBLE
                adContainer.visibility = View.VISIBLE
            } else {
                nativeContainer.visibility = View.GONE
                adContainer.visibility = View.GONE
            }
        }
    }
}
