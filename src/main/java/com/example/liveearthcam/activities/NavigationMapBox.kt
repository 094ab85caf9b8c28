/*
 * Shows a Mapbox map with origin and destination markers, fetches a directions route between them,
 * displays its distance, travel time and destination address, and hands the route to the
 * turn-by-turn navigation screen. onCreate reads the destination and optional origin from intent
 * extras, starts a device-location request and asks the MapView for its map. onMapReady stores the
 * map and loads styles. The location callback then runs handleLocation, which places markers,
 * moves the camera and calls requestRoute. That call's response fills currentRoute, the on-screen
 * texts and the drawn route. If the location arrives while mapboxMap is still null, handleLocation
 * adds no markers and requests no route.
 */
package com.example.liveearthcam.activities

import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import app.data.CamsConfig
import data.LocationHelper
import app.data.AppUtils
import app.locale.LocaleActivity
import app.navigation.NavigationMapBinding
import app.ads.AdMobAdManager
import app.ads.AdManager
import com.google.android.gms.maps.model.LatLng
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng as MapboxLatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncher
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncherOptions
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute
import app.res.ViewIds
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Locale

/**
 * Implements Callback<DirectionsResponse> so the activity itself can act as a directions callback;
 * the anonymous callback in requestRoute passes error bodies and empty route lists to this class's
 * onResponse.
 */
class NavigationMapBox : LocaleActivity(), OnMapReadyCallback, Callback<DirectionsResponse>
{
    lateinit var mapView: MapView

    /**
     * Null until onMapReady assigns it; handleLocation checks it before drawing, while the route
     * callback and updateRouteGeometry dereference it with !!.
     */
    var mapboxMap: MapboxMap? = null
        private set

    // variables for calculating and drawing a route
    var currentRoute: DirectionsRoute? = null
    /**
     * Route distance in metres divided by 1000, e.g. 12345 m gives 12.345, shown as "12.35 K.M"
     * through the default-locale %.2f format.
     */
    var distanceKm = 0.0
    var distanceText: String? = null
    /**
     * Created on the first route response that has a route and reused for later ones.
     */
    var navigationMapRoute: NavigationMapRoute? = null

    lateinit var geocoder: Geocoder
    /**
     * Layers find their sources and icon images by these string ids, so each layer id and its
     * source id must stay matched when renamed.
     */
    private val symbolIconId = "symbolIconId"
    private val geojsonSourceLayerId = "geojsonSourceLayerId"
    private val routeLayerId = "route-layer-id"
    private val routeSourceId = "route-source-id"
    private val iconLayerId = "icon-layer-id"
    private val iconSourceId = "icon-source-id"
    private val redPinIconId = "red-pin-icon-id"
    lateinit var myLocation: LocationHelper
    lateinit var locationResult: LocationHelper.Callback

    /**
     * Stays at (0,0) until handleLocation sets it; addRouteSourceAndMarkers reads whatever value
     * it holds when the streets style finishes loading.
     */
    var originPoint: Point = Point.fromLngLat(0.0, 0.0)
    /**
     * Point.fromLngLat takes longitude first, then latitude.
     */
    var destinationPoint: Point = Point.fromLngLat(0.0, 0.0)
        private set
    /**
     * Filled from the "des_lat" and "des_lng" extras in onCreate, defaulting to 0.0 when absent.
     */
    private var destLat: Double? = null
    private var destLng: Double? = null

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    val binding: NavigationMapBinding by lazy{
        NavigationMapBinding.inflate(layoutInflater)
    }



    companion object {
        /**
         * Lets the companion's helpers reach the activity's private lookupAddress.
         */
        private fun showAddressAt(box: NavigationMapBox, lng: LatLng, view: TextView) {
            box.lookupAddress(lng, view)
        }

        private fun requestRouteStatic(box: NavigationMapBox, origin: Point, destination: Point, routeIndex: Int) {
            box.requestRoute(origin, destination, routeIndex)
        }

        /**
         * Runs on the worker thread started by lookupAddress because Geocoder.getFromLocation
         * blocks; every view or toast change is posted back through runOnUiThread.
         */
        private fun lookupAddressWorker(
            box: NavigationMapBox,
            lng: LatLng,
            view: TextView
        ) {
            // Stays empty when the geocoder throws or answers null, so a lookup failure ends in the
            // toast branch below.
            var addresses: List<Address> = emptyList()
            try {
                addresses = box.geocoder.getFromLocation(
                    lng.latitude,
                    lng.longitude,
                    /* maxResults = */
                    1
                ) ?: emptyList()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            } catch (illegalArgumentException: IllegalArgumentException) {
                illegalArgumentException.printStackTrace()
            }
            if (addresses.isNotEmpty()) {
                val address = addresses[0]
                // Collects address lines from index 0 through maxAddressLineIndex; only the first
                // line is shown.
                val addressFragments = (0..address.maxAddressLineIndex).map {
                    address.getAddressLine(it)
                }
                Log.d("address Found", addressFragments[0])
                box.runOnUiThread {
                   setAddressText(view, addressFragments)
                }
            } else {
                box.runOnUiThread{
                    showNoAddressToast(box)
                }
            }
        }

        private fun setAddressText(view: TextView, addressFragments: List<String>) {
            view.text = addressFragments[0].toString()
        }

        private fun showNoAddressToast(box: NavigationMapBox) {
            Toast.makeText(box,"Fetching address", Toast.LENGTH_SHORT).show()
        }

        /**
         * Navigation starts only when a route exists and the network is up. It launches from the
         * interstitial's completion callback, with simulation off so progress follows real
         * movement.
         */
        private fun onRouteButtonClick(box: NavigationMapBox, view: View) {
            if(box.currentRoute != null && CamsConfig.isNetworkConnected(box))
            {
                AdManager.showInterstitialWithFrequency(box,CamsConfig.adConfig) {
                    val options = NavigationLauncherOptions.builder()
                        .directionsRoute(box.currentRoute!!)
                        .shouldSimulateRoute(false)
                        .build()
                    NavigationLauncher.startNavigation(box, options)
                }

            }
            else{
                Toast.makeText(box,"NO Route found",Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Finishes the activity only after the interstitial helper calls back, the same path
         * onBackPressed takes.
         */
        private fun onBackButtonClick(box: NavigationMapBox, view: View) {
            AdManager.showInterstitialWithFrequency(box,CamsConfig.adConfig){
                box.finish()
            }
        }

        /**
         * Applied through the second getMapAsync call in onMapReady; its style callback does
         * nothing.
         */
        private fun setSatelliteStyle(map: MapboxMap) {
            map.setStyle("mapbox://styles/mapbox/satellite-streets-v11") { emptyStyleInit(it) }
        }

        private fun emptyStyleInit(style: Style) {
            // Nothing to set up for this style
        }

        /**
         * Called once the streets style has loaded. Each source is added before the layer that
         * names it, because a layer needs its source id to exist.
         */
        private fun onStreetsStyleLoaded(box: NavigationMapBox, style: Style) {
            Toast.makeText(box,
                "Loaded",
                Toast.LENGTH_SHORT).show()

            // Create an empty GeoJSON source
            box.addGeojsonSource(style)
            // Set up a new symbol layer on that source
            box.addSymbolLayer(style)

            // Add the route source
            box.addRouteSourceAndMarkers(style)
            // add route layer styles
            box.addRouteLayers(style)
        }

        /**
         * Decodes the route geometry as a polyline with precision 6 and replaces the route
         * source's data. currentRoute must be non-null, which onResponse guarantees by setting it
         * just before.
         */
        private fun updateRouteGeometry(box: NavigationMapBox, style: Style) {
            val source = style.getSourceAs<GeoJsonSource>(box.routeSourceId)
            if (source != null) {
                val lineString =
                    LineString.fromPolyline(box.currentRoute!!.geometry()!!, 6)
                source.setGeoJson(lineString)
            }
        }

        /**
         * Origin extras win only when both are non-zero; otherwise the device fix is used. For
         * example, extras (31.5, 0.0) fail the test and the device location becomes the origin.
         */
        private fun handleLocation(
            box: NavigationMapBox,
            originLat: Double,
            originLng: Double,
            location: Location
        ) {
            if (CamsConfig.isNetworkConnected(box)){
                if(box.mapboxMap != null){
                    box.mapboxMap!!.addMarker(
                        MarkerOptions().title("THIS IS MY DESTINATION LOCATION").position(
                            MapboxLatLng(
                                box.destinationPoint.latitude(),
                                box.destinationPoint.longitude()
                            )
                        )
                    )
                    Log.d("DESTINATION_LAT_INNER", "onCreate: ${box.destinationPoint.latitude()}")

                    if (originLat != 0.0 && originLng != 0.0) {
                        box.originPoint = Point.fromLngLat(originLng, originLat)
                        box.mapboxMap!!.addMarker(
                            MarkerOptions().title("THIS IS MY Current LOCATION").position(
                                MapboxLatLng(originLat, originLng)
                            )
                        )
                        // Flies to the origin at zoom 12 over 4000 ms.
                        box.mapboxMap!!.animateCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder().target(
                                    MapboxLatLng(
                                        originLat,
                                        originLng
                                    )
                                ).zoom(12.0).build()
                            ), 4000
                        )
                    } else {
                        box.originPoint = Point.fromLngLat(location.longitude, location.latitude)
                        box.mapboxMap!!.addMarker(
                            MarkerOptions().title("THIS IS MY Current LOCATION").position(
                                MapboxLatLng(location.latitude, location.longitude)
                            )
                        )
                        box.mapboxMap!!.animateCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder().target(
                                    MapboxLatLng(
                                        location.latitude,
                                        location.longitude
                                    )
                                ).zoom(12.0).build()
                            ), 4000
                        )
                    }

                    // Request directions route to destination marker
                    requestRouteStatic(box, box.originPoint, box.destinationPoint, 0)
                }
            } else{
                // Without a network, no markers are drawn and no route is requested; only an error
                // toast appears.
                box.runOnUiThread { showLocationError(box) }
            }
        }
        private fun showLocationError(box: NavigationMapBox) {
            AppUtils.showToast(box, "Error getting your location, please try again")
        }
    }

    /**
     * Runs geocoding off the main thread so the UI stays responsive.
     */
    private fun lookupAddress(lng: LatLng, view: TextView) {
        Thread { lookupAddressWorker(this, lng, view) }.start()
    }

    /**
     * The access token comes from Mapbox.getInstance in onCreate. The callback writes
     * currentRoute, distanceKm, distanceText and navigationMapRoute on the activity.
     */
    private fun requestRoute(origin: Point, destination: Point,routeIndex: Int) {
        NavigationRoute.builder(this@NavigationMapBox)
            .accessToken(Mapbox.getAccessToken()!!)
            .origin(origin)
            .destination(destination)
            // The caller's travel mode as a Directions profile; driving when none is given.
            .profile(intent.getStringExtra("profile") ?: DirectionsCriteria.PROFILE_DRIVING)
            .build()
            .getRoute(object : Callback<DirectionsResponse> {
                override fun onResponse(call: Call<DirectionsResponse>, response: Response<DirectionsResponse>) {
                    // An error body or an empty route list goes to the class's guarded onResponse,
                    // which shows its toast.
                    if (response.body()?.routes().isNullOrEmpty()) {
                        this@NavigationMapBox.onResponse(call, response)
                        return
                    }
                    // The first response with a route creates the route drawer. Later ones hide the
                    // previously drawn route before the new one is added.
                    if(navigationMapRoute != null) {
                        navigationMapRoute!!.updateRouteVisibilityTo(false)
                    } else{
                        navigationMapRoute = NavigationMapRoute(null, mapView, mapboxMap!!)
                    }

                    val routes:List<DirectionsRoute> = response.body()!!.routes()
                    Log.d("ROUTE_SIZE", "${routes.size}")

                    // routeIndex must be smaller than routes.size; the only caller passes 0, and
                    // the empty-list case has already returned.
                    currentRoute = routes[routeIndex]
                    if (currentRoute != null) {
                        distanceKm = currentRoute!!.distance()!! / 1000
                        distanceText = String.format("%.2f K.M", distanceKm)

                        // Converts the duration in seconds to whole hours and minutes. For
                        // example, 5430 s gives hour 1 and minute (5430 - 3600) / 60 = 30, so "1
                        // Hours: 30 Minutes"; leftover seconds are dropped by the integer
                        // division.
                        val time:Int? = currentRoute!!.duration()!!.toLong().toInt()
                        val hour = time!!/3600
                        val minute = (time - hour*3600)/60
                        val totalTime = "$hour Hours: $minute Minutes"

                        binding.navTime.text = totalTime
                        binding.navDistance.text = distanceText!!

                        // The destination address fills navAddressTxt later, after the background
                        // geocoder thread finishes.
                        showAddressAt(
                            this@NavigationMapBox,
                            LatLng(
                                destinationPoint.latitude(),
                                destinationPoint.longitude()
                            ),
                            binding.navAddressTxt
                        )

                        if (navigationMapRoute != null) {
                            navigationMapRoute!!.addRoute(currentRoute)
                        }
                    }

                    // The start button is enabled once a directions response with a route has been
                    // handled.
                    binding.startNavigation.isEnabled = true
                }

                // Network or request errors end here with the throwable's message; the start
                // button stays in its current state.
                override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
                    Toast.makeText(this@NavigationMapBox, t.message, Toast.LENGTH_SHORT).show()
                    }

            })
        }
    /**
     * Draws the route as a round-capped 5-pixel teal line over routeSourceId. The pin layer sets
     * iconAllowOverlap and iconIgnorePlacement so collisions never hide pins, and shifts each icon
     * up by 9.
     */
    private fun addRouteLayers(style: Style) {
        // This layer will display the directions route.
        val routeLayer = LineLayer(routeLayerId, routeSourceId)
       routeLayer.withProperties(
            PropertyFactory.lineCap("round"),
            PropertyFactory.lineJoin("round"),
            PropertyFactory.lineWidth(5f),
            PropertyFactory.lineColor(Color.parseColor("#009688"))
        )
        style.addLayer(routeLayer)

        // Add the symbol layer for the origin and destination markers
        style.addLayer(
            SymbolLayer(iconLayerId, iconSourceId).withProperties(
                PropertyFactory.iconImage(redPinIconId),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.iconOffset(arrayOf(0f, -9f))
            )
        )
    }
    /**
     * Add the route and marker sources to the map
     */
    private fun addRouteSourceAndMarkers(style: Style) {
        // Create a new empty GeoJSON source
        style.addSource(GeoJsonSource(routeSourceId))
        // Create the origin/destination feature list and add both features to it
        val symbolLayerIconFeatureList: MutableList<Feature?> = ArrayList()
        // The origin and destination features are built from the point values current at style
        // load; nothing in this class rewrites iconSourceId afterwards.
        symbolLayerIconFeatureList.add(
            Feature.fromGeometry(Point.fromLngLat(originPoint.longitude(), originPoint.latitude()))
        )
        symbolLayerIconFeatureList.add(
            Feature.fromGeometry(
                Point.fromLngLat(
                    destinationPoint.longitude(),
                    destinationPoint.latitude()
                )
            )
        )
        // Add a new symbol source for the origin and destination features
        style.addSource(
            GeoJsonSource(iconSourceId, FeatureCollection.fromFeatures(symbolLayerIconFeatureList))
        )
    }

    private fun addGeojsonSource(style: Style) {
        // Create an empty GeoJSON source
        style.addSource(GeoJsonSource(geojsonSourceLayerId))
    }

    /**
     * Bound to the empty source from addGeojsonSource, so the layer shows nothing until that
     * source gets features.
     */
    private fun addSymbolLayer(style: Style) {
        // Add the symbol layer on the GeoJSON source
        style.addLayer(
            SymbolLayer("SYMBOL_LAYER_ID", geojsonSourceLayerId).withProperties(
                PropertyFactory.iconImage(symbolIconId),
                PropertyFactory.iconOffset(arrayOf(0f, -8f))
            )
        )
    }

    /**
     * Both the getMapAsync block and the setStyle call below set a style on the same map; their
     * callbacks finish asynchronously.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        mapboxMap.uiSettings.isCompassEnabled = true
        mapboxMap.uiSettings.isRotateGesturesEnabled = true
        mapboxMap.uiSettings.isTiltGesturesEnabled = true
        // Set up a new style
        mapView.getMapAsync { map: MapboxMap ->
            setSatelliteStyle(
                map
            )
        }
        mapboxMap.setStyle(
            "mapbox://styles/mapbox/streets-v11"
        ) { style: Style -> onStreetsStyleLoaded(this, style) }
    }

    /**
     * A null body gets the token hint and an empty list gets "NO routes found". Otherwise it takes
     * the first route, shows the raw duration in seconds (e.g. "5430.0") and pushes the geometry
     * into the route source once the style is available.
     */
    override fun onResponse(call: Call<DirectionsResponse>, response: Response<DirectionsResponse>) {
        if (response.body() == null) {
            Toast.makeText(this,
                "NO routes found make sure to set right user and access token",
                Toast.LENGTH_LONG).show()
            return
        } else if (response.body()!!.routes().size < 1) {
            Toast.makeText(this,"NO routes found", Toast.LENGTH_LONG).show()
            return
        }

        currentRoute = response.body()!!.routes()[0]
        distanceKm = currentRoute!!.distance()!! / 1000
        distanceText = String.format("%.2f K.M", distanceKm)
        binding.navTime.text = currentRoute!!.duration().toString()
        binding.navDistance.text = distanceText!!

        // Update the map's route column with the newly retrieved route
        mapboxMap?.getStyle { style: Style -> updateRouteGeometry(this, style) }
    }

    override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
        Toast.makeText(this, t.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes the screen through the interstitial callback instead of calling super.onBackPressed.
     */
    override fun onBackPressed() {
        AdManager.showInterstitialWithFrequency(this,CamsConfig.adConfig) { finish() }
    }

    /**
     * Mapbox.getInstance runs before setContentView because inflating the MapView needs Mapbox
     * initialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Mapbox access token is configured here.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_key))

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The banner ad is loaded into this container from the inflated layout.
        val mainRoot: FrameLayout = findViewById(ViewIds.banner_container_navigation)

        AdMobAdManager.controller.loadBannerAd(this,CamsConfig.adConfig,mainRoot)

        geocoder = Geocoder(this, Locale.getDefault())
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        myLocation = LocationHelper()
        destLat = intent.getDoubleExtra("des_lat", 0.0)
        destLng = intent.getDoubleExtra("des_lng", 0.0)
        val originLat: Double = intent.getDoubleExtra("origin_lat", 0.0)
        val originLng: Double = intent.getDoubleExtra("origin_lng", 0.0)

        // Built from the destination extras; with both extras missing the destination is (0,0).
        destinationPoint = Point.fromLngLat(destLng!!,destLat!!)
        Log.d("DESTINATION_LAT_INTENT", "onCreate: ${destinationPoint.latitude()}")

        // Location results are posted to the UI thread before touching the map. A null location is
        // ignored, so in that case no markers are drawn and no route is requested.
        locationResult = object : LocationHelper.Callback {
            override fun onLocationResult(location: Location?) {
                if (location != null) {
                    runOnUiThread {
                        handleLocation(this@NavigationMapBox, originLat, originLng, location)
                    }
                }
                // If location is null, do nothing
            }
        }

        myLocation.requestLocation(this@NavigationMapBox,locationResult)

        mapView = binding.mapView
        // The MapView must receive onCreate with the saved state before getMapAsync. Later, each
        // activity lifecycle method forwards to the matching MapView method, as the Mapbox SDK
        // requires.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)

        binding.startNavigation.setOnClickListener{ view -> onRouteButtonClick(this, view)}
        binding.backFromEarthMap.setOnClickListener{ view -> onBackButtonClick(this, view)}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the map's resources after the activity's own teardown.
        mapView.onDestroy()
        Log.d("CHECK_LIFE_CYCLE", "onDestroy: ")
    }

    public override fun onLowMemory() {
        super.onLowMemory()
        // Lets the map free tile caches when the system is low on memory.
        mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        Log.d("CHECK_LIFE_CYCLE", "onPause: ")
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        Log.d("CHECK_LIFE_CYCLE", "onResume: ")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the map's camera and state so mapView.onCreate can restore them from the same
        // bundle.
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop; the map starts and stops rendering together with the activity.
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
        Log.d("CHECK_LIFE_CYCLE", "onStop: ")
    }
}
