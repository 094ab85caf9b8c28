/*
 * Lists saved addresses, one row each showing title, description and date, plus five action
 * controls. Holders find their views once, and onBindViewHolder fills the text and wires each
 * control to the matching listener callback. The adapter only reads data by index and never
 * changes it. After adding or removing entries, the caller must notify it so rows rebind with
 * current positions.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

import app.listener.SavedLocationListener
import app.model.SavedAddress

import java.util.ArrayList

/**
 * listener receives every row action (navigate, delete, copy, share, share pin), not only deletes.
 * Each one gets an index into data.
 */
class SavedLocationsAdapter(private val context: Context, private val data: ArrayList<SavedAddress>, private val listener: SavedLocationListener) : RecyclerView.Adapter<SavedLocationsAdapter.SavedLocationViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedLocationViewHolder {
        // The layout is inflated with the constructor's context, not the parent's, and is not
        // attached to the parent.
        val view = LayoutInflater.from(context).inflate(R.layout.saved_location_item, parent, false)
        return SavedLocationViewHolder(view)
    }

    /**
     * Each lambda captures the position at bind time. A row that isn't rebound after data shifts
     * will report its old index to the listener.
     */
    override fun onBindViewHolder(holder: SavedLocationViewHolder, position: Int) {
        holder.titleText.text = data.get(position).title
        holder.descriptionText.text = data.get(position).description
        holder.dateText.text = data.get(position).date

        holder.navigationLayout.setOnClickListener {
            listener.onNavigate(position)
        }

        holder.deleteButton.setOnClickListener {
            listener.onDelete(position)
        }

        holder.copyLayout.setOnClickListener {
            listener.onCopy(position)
        }

        holder.shareLayout.setOnClickListener {
            listener.onShare(position)
        }
        holder.sharePinLayout.setOnClickListener {
            listener.onSharePin(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class SavedLocationViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The ids are used as they stand in saved_location_item.
         */
        val titleText = itemView.findViewById<TextView>(R.id.saved_address_title)
        val descriptionText = itemView.findViewById<TextView>(R.id.saved_add_description)
        val dateText = itemView.findViewById<TextView>(R.id.daved_add_date)


        /**
         * These four layouts and the delete button are the five targets that feed the listener's
         * callbacks.
         */
        val navigationLayout = itemView.findViewById<LinearLayout>(R.id.navigation_layout)
        val copyLayout = itemView.findViewById<LinearLayout>(R.id.copy_address_layout)
        val shareLayout = itemView.findViewById<LinearLayout>(R.id.share_address_layout)
        val sharePinLayout = itemView.findViewById<LinearLayout>(R.id.share_pin_layout)

        val deleteButton = itemView.findViewById<ImageButton>(R.id.saved_add_delete)
    }
}
