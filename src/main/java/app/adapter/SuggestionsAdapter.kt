/*
 * Shows suggestion strings, one TextView per row. Tapping a row passes the string itself, not its
 * index, to the PlaceNameListener. The list belongs to the caller and is only read here.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

import app.res.ViewIds
import app.data.PlaceNameListener

import java.util.ArrayList

class SuggestionsAdapter(private val context: Context, private val data: ArrayList<String>, private val onPlaceNameSelected: PlaceNameListener): RecyclerView.Adapter<SuggestionsAdapter.SuggestionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.suggestion_layout, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.suggestionText.text = data.get(position)

        holder.suggestionText.setOnClickListener {
              // data is read at tap time using the position from bind time. If the list changes
              // without a notify, the string sent can differ from the one shown.
              onPlaceNameSelected.onPlaceNameSelected(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class SuggestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The view id comes from ViewIds, not from R.
         */
        val suggestionText = itemView.findViewById<TextView>(ViewIds.suggestionText)
    }
}
