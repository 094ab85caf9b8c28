package app.adapter

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hides the row's progress bar once its flag image has loaded or failed to load.
 */
class ImageLoadListener(val holder:PlacesAdapter.PlaceViewHolder) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide handle the failure itself.
     */
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.progressBar.visibility = View.GONE
        return false
    }

    /**
     * Returning false lets Glide still put the drawable into the ImageView.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (holder.progressBar.visibility == View.VISIBLE) {
            holder.progressBar.visibility = View.GONE
        }
        return false
    }
}
