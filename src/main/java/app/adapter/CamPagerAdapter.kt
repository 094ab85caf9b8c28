/*
 * Builds featured cam pages for a ViewPager. instantiateItem inflates a page, fills its name, city
 * and thumbnail from the beach cam list at the page's index, adds the page to the container and
 * returns the view itself as the page key. isViewFromObject matches views against that key, and
 * destroyItem removes it. Both the play button and the page body make that cam current in
 * CamsConfig and start Cam_Play.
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
import androidx.viewpager.widget.PagerAdapter
import app.data.CamsConfig
import com.bumptech.glide.Glide
import com.example.liveearthcam.activities.Cam_Play
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

/**
 * Pager of featured cams, each page built from CamsConfig's beach cam list at the same index.
 */
class CamPagerAdapter(private val context: Context) :
    PagerAdapter() {
    /**
     * Fixed page count: the beach cam list must hold at least 5 entries, or instantiateItem fails on the
     * index.
     */
    override fun getCount(): Int = 5
    /**
     * The key returned by instantiateItem is the page view itself, so an identity check is enough
     * to match them.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.main_cams_layout, container, false) as ViewGroup

        val name = layout.findViewById<TextView>(R.id.main_cam_name)
        val city = layout.findViewById<TextView>(R.id.main_cam_city)
        val play = layout.findViewById<ImageView>(R.id.main_cam_play)
        val parent = layout.findViewById<RelativeLayout>(R.id.main_parent)
        val img = layout.findViewById<ImageView>(R.id.main_cam_img)

        // getBeachCamList is called once per field, and each call is indexed by the page position.
        name.text = CamsConfig.getBeachCamList()[position].name
        city.text = CamsConfig.getBeachCamList()[position].city
        // Uses the same thumbnail scheme as the cam rows: the property base or the default, then
        // vi/<videoId>/0.jpg.
        val youtubeUrl = "${System.getProperty("youtube.thumbnail.base.url", "https://img.youtube.com/")}vi/${CamsConfig.getBeachCamList()[position].videoId}/0.jpg"
        Glide.with(context)
            .load(youtubeUrl)
            .placeholder(R.drawable.ic_no_image)
            .into(img)
        // The play button and the page body run separate handlers that have the same effect.
        play.setOnClickListener { view ->
            onCamClick(position, view)
        }
        parent.setOnClickListener { view ->
            onPlayClick(position, view)
        }
        // A PagerAdapter must add the page to the container itself; the pager does not do this.
        container.addView(layout)
        return layout
    }

    private fun onCamClick(position: Int, view: View) {
        CamsConfig.setCurrentCam(CamsConfig.getBeachCamList()[position])

        val intent = Intent(context, Cam_Play::class.java)
        context.startActivity(intent)
    }

    private fun onPlayClick(position: Int, view: View) {
        CamsConfig.setCurrentCam(CamsConfig.getBeachCamList()[position])

        val intent = Intent(context, Cam_Play::class.java)
        context.startActivity(intent)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem returned the view as the key.
        container.removeView(obj as View)
    }
}
