/*
 * Shows saved favorite cams. Each row loads a thumbnail and shows the cam's name and city. A tap
 * rebuilds a CamItem from the favorite's fields, sets it as the current cam and starts Cam_Play.
 * The delete control removes the row's record through CamDatabaseHelper and, on success, reports
 * the position to FavoriteDeleteListener. The adapter never removes the entry from items itself,
 * so the listener's owner must update the list and notify the adapter.
 */
package app.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.cache.db.CamDatabaseHelper
import app.data.CamsConfig
import app.listener.FavoriteDeleteListener
import app.model.CamItem
import app.model.FavoriteItem
import com.bumptech.glide.Glide
import com.example.liveearthcam.activities.Cam_Play
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

class FavoritesAdapter(
    private val context: Context,
    private val items: ArrayList<FavoriteItem>,
    private val deleteListener: FavoriteDeleteListener
) : RecyclerView.Adapter<FavoritesAdapter.FavoriteHolder>() {

    class FavoriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.cam_img)
        val nameView: TextView = itemView.findViewById(R.id.cam_name)
        val cityView: TextView = itemView.findViewById(R.id.cam_city)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parent)
        val deleteLayout: RelativeLayout = itemView.findViewById(R.id.delete_fav)
    }

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        // The URL is the property base or the default, then vi/<videoId>/0.jpg. No placeholder is
        // set, unlike in the cam adapters.
        val youtubeUrl = "${System.getProperty("youtube.thumbnail.base.url", "https://img.youtube.com/")}vi/${items[position].videoId}/0.jpg"
        Glide.with(context)
            .load(youtubeUrl)
            .into(holder.thumbnail)

        holder.nameView.text = items[position].name
        holder.cityView.text = items[position].city

        // Both click handlers capture the position passed to this bind, not a lookup made at click
        // time.
        holder.parentLayout.setOnClickListener { view ->
            openFavCam(position, view)
        }

        holder.deleteLayout.setOnClickListener { view ->
            deleteFavorite(position, view)
        }
    }

    private fun openFavCam(position: Int, view: View) {
        // The CamItem arguments are positional (city, country, lat, lon, name, videoId), so their
        // order must match CamItem's constructor.
        CamsConfig.setCurrentCam(
            CamItem(
                items[position].city,
                items[position].country,
                items[position].lat,
                items[position].lon,
                items[position].name,
                items[position].videoId
            )
        )
        val intent = Intent(context, Cam_Play::class.java)
        context.startActivity(intent)
    }

    private fun deleteFavorite(position: Int, view: View) {
        // A new helper is created on each delete request.
        val dbHelper = CamDatabaseHelper(context)
        val success = dbHelper.deleteCam(items[position].camId)
        // deleteCam returns a count. Any value of 1 or more counts as deleted, while 0 means no
        // record matched camId and only the toast is shown.
        if(success >= 1 ) {
            deleteListener.onDelete(position)
        } else {
            Toast.makeText(context, "Failed to delete item", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.fav_item, parent, false)
        return FavoriteHolder(view)
    }

    override fun getItemCount(): Int = items.size
}
