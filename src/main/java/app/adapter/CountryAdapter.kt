/*
 * Lists countries mixed with ad slots in a RecyclerView. getItemViewType classifies each entry of
 * data by its runtime type, onCreateViewHolder inflates a country row or an ad row to match, and
 * onBindViewHolder passes the entry and the click listener to bind. A country row shows the name,
 * description and flag. A tap forwards the CountryItem to the CountryClickListener given at
 * construction, so the adapter itself does no navigation.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.CountryClickListener
import app.model.CountryItem
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

class CountryAdapter(
    private val context: Context,
    private val data: ArrayList<Any>,
    private val countryClickListener: CountryClickListener
) : RecyclerView.Adapter<CountryAdapter.CountryHolder>() {

    /**
     * countryType and adType are the codes that getItemViewType returns and onCreateViewHolder
     * checks, so the two must agree.
     */
    private val countryType = 0
    private val adType = 1

    /**
     * The listener is passed to bind on every call rather than stored in each holder, so all rows
     * share the adapter's listener.
     */
    abstract class CountryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: Any, context: Context, countryClickListener: CountryClickListener)
    }

    inner class CountryNativeAdHolder(itemView: View) : CountryHolder(itemView) {
        private val nativeAdContainer: FrameLayout =
            itemView.findViewById(R.id.admob_native_rv)

        override fun bind(item: Any, context: Context, countryClickListener: CountryClickListener) {
            // No special binding needed for ads
        }
    }

    class CountryItemHolder(itemView: View) : CountryHolder(itemView) {
        private val flagImage: ImageView = itemView.findViewById(R.id.flag_img)
        private val nameView: TextView = itemView.findViewById(R.id.country_name)
        private val descView: TextView = itemView.findViewById(R.id.country_desc)
        private val parentLayout: RelativeLayout = itemView.findViewById(R.id.country_parent)

        override fun bind(item: Any, context: Context, countryClickListener: CountryClickListener) {
            // The cast relies on getItemViewType routing only CountryItem entries here; any other
            // type throws ClassCastException.
            val countryItem = item as CountryItem

            nameView.text = countryItem.name
            descView.text = countryItem.desc

            // flagRes is used directly as a drawable resource id, so it must name a valid drawable
            // or this call fails.
            flagImage.setImageResource(countryItem.flagRes)

            // The handler is replaced on every bind, so a recycled row always reports its current
            // item.
            parentLayout.setOnClickListener { view ->
                onCountryClick(countryClickListener, item, view)
            }
        }

        private fun onCountryClick(
            countryClickListener: CountryClickListener,
            item: Any,
            view: View
        ) {
            // The item arrives as Any and is cast back to CountryItem for the listener.
            countryClickListener.onCountryClick(item as CountryItem)
        }
    }

    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        // The entry is looked up by holder.adapterPosition rather than by the position argument.
        val item = data[holder.adapterPosition]
        holder.bind(item, context, countryClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryHolder {
        // Any view type other than countryType, including -1, gets the ad layout.
        return if(viewType == countryType) {
            val view = LayoutInflater.from(context).inflate(R.layout.country_item, parent, false)
            CountryItemHolder(view)
        } else  {
            val view = LayoutInflater.from(context).inflate(R.layout.rv_native, parent, false)
            CountryNativeAdHolder(view)
        }
    }

    override fun getItemCount(): Int = data.size
    override fun getItemViewType(position: Int): Int {
        when {
            data[position] is String -> {
                return adType
            }
            data[position] is CountryItem -> {
                return countryType
            }
        }
        // Entries that are neither a String nor a CountryItem fall through to -1 and are therefore
        // built as ad rows.
        return -1
    }
}
