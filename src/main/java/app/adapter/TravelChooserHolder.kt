/*
 * Caches the image, title and card views of a travel row, so TravelAdapter can fill them and
 * attach the card's click handler without looking the views up again.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

class TravelChooserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.travel_chooser_image)
    val title: TextView = itemView.findViewById(R.id.travel_chooser_text)
    val card: CardView = itemView.findViewById(R.id.nearby_crd_main)
}
