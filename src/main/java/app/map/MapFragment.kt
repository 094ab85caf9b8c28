/*
 * Shows a satellite map with one marker per cam item from CamsConfig, and opens the Cam_Play
 * activity when a marker's info window is tapped. onCreateView inflates the layout, and
 * onViewCreated creates the MapView and asks for the map. The map then arrives asynchronously in
 * onMapReady, which adds the markers, the custom info window adapter and the click listener. Each
 * marker carries its CamItem as its tag, and onInfoClick reads that tag back to set the current
 * cam. The lifecycle overrides pass each callback on to the MapView.
 */
package app.map

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.data.CamsConfig
import app.model.CamItem

import com.example.liveearthcam.activities.Cam_Play
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

class MapFragment: Fragment(), OnMapReadyCallback {

    /**
     * Set in onViewCreated and cleared in onDestroyView; the lifecycle forwards use safe calls, so
     * they do nothing while it is null.
     */
    private var mapView: MapView? = null
    /**
     * Position of the cam being handled in onMapReady; each pass of the loop overwrites it.
     */
    private var location: LatLng? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.map_view_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.map_view_frag)
        // onCreate must reach the MapView before getMapAsync, which later calls onMapReady on this
        // fragment.
        mapView!!.onCreate(savedInstanceState)
        mapView!!.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isZoomControlsEnabled = false
        // Keeps a 100 px strip at the bottom of the map clear of the map's own UI.
        googleMap.setPadding(0, 0, 0, 100)
        googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE

        val list = CamsConfig.getCamsItems()
        // Entries that are not CamItem are skipped, and a null list makes the !! throw.
        for (item in list!!) {
            if (item is CamItem) {
                try {
                    // Both coordinates are strings; if either fails to parse, the cam gets no marker.
                    location = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
                } catch (e: Exception) {
                    e.stackTrace
                    continue
                }
                // API 22 and below get the simple pin icon and newer versions get map_pin2; both
                // branches tag the marker with its CamItem. The title joins the name and
                // city/country with a newline, e.g. "Harbor\nOslo/Norway", which the info window
                // adapter splits again.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                    googleMap.addMarker(MarkerOptions().title(item.name + "\n" + item.city + "/" + item.country)
                        .snippet(item.snippet)
                        .icon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(requireActivity(), R.drawable.ic_pin_simple)))
                        .position(location!!))!!.tag = item else googleMap.addMarker(MarkerOptions().title(item.name + "\n" + item.city + "/" + item.country)
                    .snippet(item.snippet)
                    .icon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(requireActivity(), R.drawable.map_pin2)))
                    .position(location!!))!!.tag = item
            }
        }

        googleMap.setInfoWindowAdapter(CustomInfoWindowAdapter())

        // Tapping an info window opens the player for that marker's cam.
        googleMap.setOnInfoWindowClickListener { marker ->
            onInfoClick(this, marker)
        }
    }

    private fun onInfoClick(fragment: MapFragment, marker: Marker) {
        // The tag was set in onMapReady, so every marker this fragment added holds a CamItem.
        val cam = marker.tag as CamItem
        CamsConfig.setCurrentCam(cam)
        fragment.requireActivity().startActivity(Intent(fragment.context,
            Cam_Play::class.java))
    }

    private fun drawableToBitmap(context: Context, drawableResId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableResId)
        // The bitmap takes the drawable's intrinsic size, so a 48x48 drawable yields a 48x48
        // ARGB_8888 bitmap.
        val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bounds must cover the whole canvas so that the drawable fills the new bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView?.onDestroy()
        mapView = null
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * An inner class, so it can use the fragment's layoutInflater; one inflated view is reused and
     * refilled for every marker.
     */
    inner class CustomInfoWindowAdapter : GoogleMap.InfoWindowAdapter {

        private val infoView: View = layoutInflater.inflate(R.layout.custom_info_window, null)

        /**
         * After the split, camInfo[0] is the cam name and camInfo[1] is the "city/country" text
         * built in onMapReady.
         */
        override fun getInfoWindow(marker: Marker): View {
            // The marker title holds the cam name and its location on separate lines
            val camInfo: List<String> = marker.title!!.split("\n")

            (infoView.findViewById(R.id.name) as TextView).text = camInfo[0]
            (infoView.findViewById(R.id.city) as TextView).text = camInfo[1]
            val camPinView: ImageView = infoView.findViewById(R.id.m_icon)

             // The pin image uses the same API 22 cut-off as the marker icons.
             if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                 camPinView.setImageResource(R.drawable.ic_pin_simple)
            } else {
                 camPinView.setImageResource(R.drawable.ic_map_cam_pin)
             }
            return infoView
        }

        /**
         * The map only asks for this when getInfoWindow returns null, which it never does here.
         */
        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }
}
