/*
 * Shows cams mixed with ad slots in a RecyclerView. getItemViewType classifies each entry of data
 * by its runtime type, onCreateViewHolder inflates a cam row or an ad row for that type, and
 * onBindViewHolder passes the entry to the holder's bind. A cam row loads a thumbnail and shows
 * the cam's name and city. Tapping it records the cam in CamsConfig and then starts Cam_Play.
 */
package app.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.CamsConfig
import app.model.CamItem
import com.bumptech.glide.Glide
import com.example.liveearthcam.activities.Cam_Play
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

class CamAdapter(
    private val context: Context,
    private val data: ArrayList<Any>
) : RecyclerView.Adapter<CamAdapter.CamHolder>() {

    /**
     * camType and adType are the view-type codes that getItemViewType returns and
     * onCreateViewHolder checks, so the two must stay in step.
     */
    private val camType = 0
    private val adType = 1

    /**
     * A shared base lets onBindViewHolder bind any row through one call without knowing which kind
     * it is.
     */
    abstract class CamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: Any, context: Context)
    }

    inner class CamNativeAdHolder(itemView: View) : CamHolder(itemView) {
        private val nativeAdContainer: FrameLayout =
            itemView.findViewById(R.id.admob_native_rv)

        override fun bind(item: Any, context: Context) {
            // No special binding needed for ads
        }
    }

    class CamItemHolder(itemView: View) : CamHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.cam_img)
        private val nameView: TextView = itemView.findViewById(R.id.cam_name)
        private val cityView: TextView = itemView.findViewById(R.id.cam_city)
        private val parentLayout: RelativeLayout = itemView.findViewById(R.id.parent)


        override fun bind(item: Any, context: Context) {
            // The cast relies on getItemViewType sending only CamItem entries to this holder; any
            // other type here throws ClassCastException.
            val camItem = item as CamItem
            // The URL is the youtube.thumbnail.base.url system property, or the built-in default
            // when it is unset, followed by vi/<videoId>/0.jpg. For example, videoId abc gives a
            // URL ending in vi/abc/0.jpg.
            val youtubeUrl = "${System.getProperty("youtube.thumbnail.base.url", "https://img.youtube.com/")}vi/${camItem.videoId}/0.jpg"

            Glide.with(context)
                .load(youtubeUrl)
                .placeholder(R.drawable.ic_no_image)
                .into(thumbnail)

            nameView.text = camItem.name
            cityView.text = camItem.city

            parentLayout.setOnClickListener { view ->
                openCam(camItem,context, view)
            }
        }

        private fun openCam(camItem: CamItem, context: Context, view: View) {
            // The intent carries no extras, so the chosen cam is handed over only through
            // CamsConfig and must be set before the activity starts.
            CamsConfig.setCurrentCam(camItem)
            val intent = Intent(context, Cam_Play::class.java)
            context.startActivity(intent)
        }
    }

    override fun onBindViewHolder(holder: CamHolder, position: Int) {
        // The entry is looked up by holder.adapterPosition rather than by the position argument.
        val item = data[holder.adapterPosition]
        holder.bind(item, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CamHolder {
        // Any view type other than camType, including -1, gets the ad layout.
        return if(viewType == camType) {
            val view = LayoutInflater.from(context).inflate(R.layout.cam_item, parent, false)
            CamItemHolder(view)
        } else  {
            val view = LayoutInflater.from(context).inflate(R.layout.rv_native, parent, false)
            CamNativeAdHolder(view)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        when {
            data[position] is String -> {
                return adType
            }
            data[position] is CamItem -> {
                return camType
            }
        }
        // Entries that are neither a String nor a CamItem fall through to -1 and are therefore
        // built as ad rows.
        return -1
    }
}
