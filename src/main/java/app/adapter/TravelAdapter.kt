/*
 * Lists travel choices mixed with ad rows. String entries become ad rows of type 1, and their
 * AdContainerHolder requests a native ad on every bind. Every other entry is read as a TravelModel
 * whose name and image resource fill a TravelChooserHolder. Tapping that card passes the model's
 * link and image to the ItemSelectListener.
 */
package app.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemSelectListener
import app.model.TravelModel
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

class TravelAdapter(
    private val items: ArrayList<Any>,
    private val context: Context,
    private val activity: Activity,
    private val cardListener: ItemSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun onCardClick(link: String, image: Int, view: View) {
        cardListener.onItemSelected(link, image)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Only a String marks an ad. Any other entry is type 0 and must be a TravelModel, or the
        // cast in onBindViewHolder throws.
        return if(items[position] is String) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branching on getItemViewType keeps the holder cast matched to the holder that
        // onCreateViewHolder built for the same type.
        if (getItemViewType(position) == 0) {
            val item = items[position] as TravelModel
            val title = item.getName()
            val image = item.getImage()
            val link = item.getLink()
            val h = holder as TravelChooserHolder
            h.title.text = title
            h.image.setImageResource(image)

            h.card.setOnClickListener { view ->
                onCardClick(link, image, view)
            }
        } else {
            val h = holder as AdContainerHolder
            // loadAd runs on every bind, so a row that scrolls back into view requests a new ad.
            h.loadAd()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if(viewType == 1) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_ad, parent, false)
            // The stored activity is passed on because AdManager.prepareNativeAdWithCallback takes an Activity.
            holder = AdContainerHolder(view, context, activity)
        } else {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.single_nearby_choser, parent, false)
            holder = TravelChooserHolder(view)
        }
        return holder
    }
}
