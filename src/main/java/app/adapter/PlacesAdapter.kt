/*
 * Shows place search results in a RecyclerView, one row per place with two joined text lines, a
 * flag image and a click target. Each bind rebuilds the row's text, starts or clears a Glide flag
 * load and resets the click handler. When a load finishes or fails, ImageLoadListener hides the
 * row's progress bar. The list handed in must really be an ArrayList, because both the constructor
 * and setPlaces cast it; any other List throws ClassCastException.
 */
package app.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

import app.listener.PlaceClickListener
import app.model.PlacesResponse

import java.util.Locale

class PlacesAdapter(val context: Context, getoNames: List<PlacesResponse.PlaceResult>, val listener: PlaceClickListener) :
        androidx.recyclerview.widget.RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder>() {

    /**
     * The cast keeps the caller's own list object rather than a copy, so later edits by the caller
     * show up once notify is called.
     */
    private var places: ArrayList<PlacesResponse.PlaceResult> = getoNames as ArrayList<PlacesResponse.PlaceResult>

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PlaceViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.places_item, viewGroup, false)
        return PlaceViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: PlaceViewHolder, position: Int) {
        val place = places.get(position)
        // Null names become empty strings, so the joined text never prints them as "null".
        val placeText = place.placeName?:""
        var countryCode = ""

        var discription = ""
        if (place.description != null) {
            discription = place.description!!
        }
        // With no country code, no image request is made and a recycled row's earlier flag is
        // cleared; the progress bar keeps its state.
        if (place.countryCode != null) {
            countryCode = place.countryCode!!
            // Flag image is looked up by the lower-cased country code
            Glide.with(context).load("${System.getProperty("flags.base.url", "https://www.countryflags.io/")}${countryCode.lowercase(Locale.getDefault())}/shiny/64.png")
                .placeholder(R.drawable.ic_remove_ads).listener(ImageLoadListener(viewHolder)).into(viewHolder.flagImage)
        } else {
            Glide.with(context).clear(viewHolder.flagImage)
        }

        val cityName = place.cityName?:""
        // The country name goes into the description line only when regionName is set; otherwise
        // that slot stays empty.
        var countryName: String? = ""
        if (place.regionName != null) {
            countryName = place.countryName
        }
        // stateName also holds the country name, but only when a description is present.
        var stateName: String? = ""
        if (place.description != null) {
            stateName = place.countryName
        }
        // Example: placeName "Paris", description set, countryName "France", countryCode "FR"
        // gives "Paris ,France ,FR".
        viewHolder.placeText.text = "$placeText ,$stateName ,$countryCode"
        // The empty slot between the two commas always prints, so the text ends in " , ,Country"
        // or " , ," when the country is left out.
        viewHolder.descriptionText.text = "$discription ,$cityName , ,$countryName"

        // The lambda captures the position from this bind. It is replaced on each rebind, so the
        // index matches the row as last bound.
        viewHolder.placeClickLayout.setOnClickListener {
            listener.onPlaceClick(it, position)
        }

        // The fade restarts on every bind, including when a recycled row scrolls back in.
        fadeIn(viewHolder.placeClickLayout)
    }

    override fun getItemCount(): Int {
        return places.size
    }

    /**
     * Child views are looked up once per holder, so binding doesn't repeat findViewById. The casts
     * throw if the layout's ids point to other view types.
     */
    inner class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val flagImage: ImageView = itemView.findViewById(R.id.iv_flage)
        val descriptionText: TextView = itemView.findViewById(R.id.tv_discription)
        val placeText: TextView = itemView.findViewById(R.id.tv_place)
        val progressBar = itemView.findViewById<View>(R.id.progressBar) as ProgressBar
        val placeClickLayout = itemView.findViewById<View>(R.id.placeClick) as RelativeLayout


    }

    fun fadeIn(view: View) {
        // Each call runs a fresh animation from fully transparent over 800 ms. The animation is
        // not kept after it finishes.
        val anim = AlphaAnimation(0.0f, 1.5f)
        anim.duration = 800
        view.startAnimation(anim)
    }

    fun setPlaces(getoNames: List<PlacesResponse.PlaceResult>) {
        // The same ArrayList cast rule applies here. notifyDataSetChanged rebinds all visible rows
        // against the new list.
        this.places = getoNames as ArrayList<PlacesResponse.PlaceResult>
        Log.d("response"," setMyList  " + this.places.size );

        notifyDataSetChanged()
    }
}
