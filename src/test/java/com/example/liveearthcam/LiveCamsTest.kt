/*
 * Robolectric tests for the live cams part of the app: the bottom tabs, the category and country
 * lists, the map markers, the favourites tab and table, and the view model that loads the
 * catalogue. The LiveCams object holds the shared setup. It writes a small JSON catalogue to a
 * temp file named in a system property, runs a loopback HTTP server that records thumbnail
 * requests, and provides helpers that walk from the dashboard to the cams screen and on to the
 * player. Every test starts with reset, through setUp, so each one begins from the same file and
 * from emptied CamsConfig statics. Screens are reached by a click, then by building the activity
 * the previous screen started from that same intent, as next does.
 */
package com.example.liveearthcam

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.db.CamDatabaseHelper
import app.cams.CamsViewModel
import app.data.CamsConfig
import app.listener.CamsLoadedListener
import app.map.CategoriesFragment
import app.map.CountryFragment
import app.map.FavoriteFragment
import app.map.MapFragment
import app.model.CamCatalog
import app.model.CamItem
import com.example.liveearthcam.activities.Cam_Play
import com.example.liveearthcam.activities.Display_Category_Cams
import com.example.liveearthcam.activities.Display_Country_Cams
import com.example.liveearthcam.activities.Live_Earth_Cams
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.TimeUnit

/** The live cams tests' catalogue, a loopback thumbnail server, and the way in from the dashboard card. */
internal object LiveCams {
    /**
     * Builds one catalogue entry as JSON text. Every field is a string, coordinates included. The
     * id goes under "url", and the thumbnail test later finds it in the requested path: "bch2"
     * leads to a request for /vi/bch2/0.jpg.
     */
    private fun cam(name: String, city: String, country: String, lat: String, lon: String, id: String) =
        """{"name":"$name","city":"$city","country":"$country","lat":"$lat","lon":"$lon","url":"$id"}"""

    /**
     * Seven category arrays. "highway" is empty and there is no "port" key, so both categories
     * show the empty view, and the view model's catalogue has a null port. Frankfurt's country is
     * written "germany" while Berlin's is "Germany"; the country test expects both under Germany.
     */
    private val catalogue = """{"live_cams":{
        "beaches":[${cam("Bondi Beach", "Sydney", "Australia", "-33.89", "151.27", "bch1")},
                   ${cam("Copacabana", "Rio de Janeiro", "Brazil", "-22.97", "-43.18", "bch2")}],
        "airport":[${cam("Frankfurt Airport", "Frankfurt", "germany", "50.03", "8.56", "air1")}],
        "animal":[${cam("Panda Cam", "San Diego", "USA", "32.73", "-117.14", "ani1")}],
        "street":[${cam("Alexanderplatz", "Berlin", "Germany", "52.52", "13.41", "str1")}],
        "city":[${cam("Times Square", "New York", "USA", "40.75", "-73.98", "cty1")}],
        "highway":[],
        "nature":[${cam("Old Faithful", "Yellowstone", "USA", "44.46", "-110.82", "nat1")}]}}"""

    /** Paths the thumbnail server was asked for. */
    val thumbnails: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Created lazily on the first reset and then shared by every test in the JVM. Port 0 lets the
     * system choose a free port, which reset reads back into the base URL.
     */
    private val server by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every request path is recorded and answered with 404 and no body (a length of -1),
            // so a thumbnail fetch reaches the server but gets no image.
            createContext("/") { ex -> thumbnails.add(ex.requestURI.path); ex.sendResponseHeaders(404, -1); ex.close() }
            start()
        }
    }

    /** A fresh start: the test's catalogue file, local thumbnails, and CamsConfig's static state emptied. */
    fun reset() {
        // A new file on each reset, so a test that rewrites it (the map and view model tests)
        // leaves the next test the untouched catalogue.
        val file = File.createTempFile("catalogue", ".json").apply { deleteOnExit(); writeText(catalogue) }
        // The tests rely on these properties to send catalogue reads to the temp file and
        // thumbnail requests to the loopback server. The base URL ends in a slash, so request
        // paths start at /vi/.
        System.setProperty("firebase.database.file", file.path)
        System.setProperty("youtube.thumbnail.base.url", "http://127.0.0.1:${server.address.port}/")
        // CamsConfig keeps its state in statics that outlive a single test. Emptying them here
        // keeps one test's loaded cams, current cam or beach list out of the next.
        CamsConfig.setCamsItems(null)
        CamsConfig.camsData = null
        CamsConfig.camList.clear()
        CamsConfig.setCurrentCam(null)
        CamsConfig.getBeachCamList().clear()
    }

    /**
     * Only the file property is cleared; the thumbnail base URL stays set and the server keeps
     * running for later tests.
     */
    fun tearDown() {
        System.clearProperty("firebase.database.file")
        CamsConfig.getBeachCamList().clear()
    }

    /**
     * Advances the main looper's clock by up to three seconds and runs every task due by then,
     * including delayed posts.
     */
    fun idle() = ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)

    /** The screen [from] started last, built from its intent as Android would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): ActivityController<T> {
        // Takes the intent `from` started most recently, checks that it targets cls, and builds
        // that screen from the same intent so its extras reach it. setup runs the lifecycle
        // through resume, and idle then runs what the screen posted.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { idle() }
    }

    /** The dashboard loads the catalogue (its reload tap), then its live cams card opens the cams screen. */
    fun openCams(): Live_Earth_Cams {
        // The extra the splash and permission screens start the dashboard with.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("OPEN_CHECK", "YES")
        // The catalogue is loaded by the reload tap before the card is clicked, and each click is
        // followed by idle so its posted work finishes before the next step.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        main.findViewById<View>(R.id.tap_to_reload_main).performClick()
        idle()
        main.findViewById<View>(R.id.liveEarthCamsCard).performClick()
        idle()
        return next(main, Live_Earth_Cams::class.java).get()
    }

    /** The cams screen's categories, the beaches list, its first cam (Bondi Beach): the player. */
    fun openPlayer(): ActivityController<Cam_Play> {
        // Beaches is the first category, and its first row is Bondi Beach in the catalogue's
        // order.
        val live = openCams()
        shown(live).requireView().findViewById<View>(R.id.cate_beaches).performClick()
        val list = next(live, Display_Category_Cams::class.java).get()
        rows(list.findViewById(R.id.camlist))[0].findViewById<View>(R.id.parent).performClick()
        return next(list, Cam_Play::class.java)
    }

    /**
     * The fragment currently in frag_container. The !! fails the test if nothing is there.
     */
    fun shown(live: Live_Earth_Cams) = live.supportFragmentManager.findFragmentById(R.id.frag_container)!!

    /**
     * A RecyclerView binds no rows until it is measured and laid out. An exact 1080 by 4000 pass
     * binds every row this small catalogue produces. Only attached children are returned, so rows
     * that fall below 4000 pixels would be missing.
     */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
}

/**
 * RobolectricTestRunner gives each test a fresh application and resets Android state between
 * tests.
 */
@RunWith(RobolectricTestRunner::class)
class LiveCamsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = LiveCams.reset()

    @After
    fun tearDown() = LiveCams.tearDown()

    /**
     * A hidden list counts as empty, so an empty category compares equal to emptyList() whatever
     * its adapter holds.
     */
    private fun names(rv: RecyclerView) =
        if (rv.visibility == View.VISIBLE) LiveCams.rows(rv).map { LiveCams.text(it, R.id.cam_name) } else emptyList()

    /**
     * Clicks a bottom card, then idles so the fragment transaction commits before shown reads the
     * container.
     */
    private fun tab(live: Live_Earth_Cams, id: Int) {
        live.findViewById<View>(id).performClick()
        LiveCams.idle()
    }

    @Test
    fun eachTabShowsItsFragmentAndMarksItself() {
        val live = LiveCams.openCams()
        // assertMarked checks that exactly one label is purple and the rest dark gray, and that
        // the title matches.
        val labels = listOf(R.id.camera_label, R.id.map_label, R.id.category_label, R.id.country_label, R.id.favorites_label)
        fun assertMarked(label: Int, title: Int) {
            for (l in labels) assertEquals(live.getColor(if (l == label) R.color.purple else R.color.dark_gray),
                live.findViewById<TextView>(l).currentTextColor)
            assertEquals(live.getString(title), LiveCams.text(live.window.decorView, R.id.categories_title))
        }
        // The screen opens on CategoriesFragment, marked with the b_tab_category title.
        assertTrue(LiveCams.shown(live) is CategoriesFragment)
        assertMarked(R.id.category_label, R.string.b_tab_category)
        // Each row is a List of mixed types, hence the casts. The last row returns to
        // CategoriesFragment through the camera card, which expects the b_tab_cams title instead
        // of the opening one.
        for ((card, label, frag, title) in listOf(
            listOf(R.id.map_card, R.id.map_label, MapFragment::class.java, R.string.b_title_map),
            listOf(R.id.country_card, R.id.country_label, CountryFragment::class.java, R.string.b_tab_country),
            listOf(R.id.favorites_card, R.id.favorites_label, FavoriteFragment::class.java, R.string.b_tab_favorites),
            listOf(R.id.camera_card, R.id.camera_label, CategoriesFragment::class.java, R.string.b_tab_cams))) {
            tab(live, card as Int)
            assertEquals(frag, LiveCams.shown(live).javaClass)
            assertMarked(label as Int, title as Int)
        }
    }

    @Test
    fun categoryListsItsCamsWithThumbnailsAndOpensThePlayer() {
        val live = LiveCams.openCams()
        LiveCams.shown(live).requireView().findViewById<View>(R.id.cate_beaches).performClick()
        val list = LiveCams.next(live, Display_Category_Cams::class.java).get()
        // Header text for the beaches category.
        assertEquals("Beaches", LiveCams.text(list.window.decorView, R.id.home_text))
        val rows = LiveCams.rows(list.findViewById(R.id.camlist))
        assertEquals(listOf("Bondi Beach/Sydney", "Copacabana/Rio de Janeiro"),
            rows.map { LiveCams.text(it, R.id.cam_name) + "/" + LiveCams.text(it, R.id.cam_city) })
        // Thumbnails are fetched off the main thread, so this polls up to 150 times 100 ms, about
        // 15 s, idling between checks, until Copacabana's path ("bch2") has been requested.
        for (i in 0 until 150) if ("/vi/bch2/0.jpg" !in LiveCams.thumbnails) { Thread.sleep(100); LiveCams.idle() }
        // On failure, the message lists every path the server received.
        assertTrue(LiveCams.thumbnails.toString(), "/vi/bch2/0.jpg" in LiveCams.thumbnails)

        // The second row opens the player for Copacabana.
        rows[1].findViewById<View>(R.id.parent).performClick()
        val play = LiveCams.next(list, Cam_Play::class.java).get()
        assertEquals("Copacabana", LiveCams.text(play.window.decorView, R.id.camTitle))
    }

    @Test
    fun everyCategoryShowsOnlyItsOwnCamsOrTheEmptyView() {
        val live = LiveCams.openCams()
        val view = LiveCams.shown(live).requireView()
        // The port button has no catalogue key and highway's array is empty; both expect the empty
        // view.
        for ((button, expected) in mapOf(
            R.id.cate_beaches to listOf("Bondi Beach", "Copacabana"), R.id.cate_airport to listOf("Frankfurt Airport"),
            R.id.cate_animal to listOf("Panda Cam"), R.id.cate_street to listOf("Alexanderplatz"),
            R.id.cate_city to listOf("Times Square"), R.id.cate_highway to emptyList(),
            R.id.cate_nature to listOf("Old Faithful"), R.id.cate_port to emptyList())) {
            view.findViewById<View>(button).performClick()
            // next reads the intent this iteration's click started, because it always takes the
            // most recent one.
            val list = LiveCams.next(live, Display_Category_Cams::class.java).get()
            assertEquals(expected, names(list.findViewById(R.id.camlist)))
            // The empty view shows exactly when the expected list is empty.
            assertEquals(expected.isEmpty(), list.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE)
        }
    }

    @Test
    fun countryListsThatCountrysCamsOrTheEmptyViewAndOpensThePlayer() {
        val live = LiveCams.openCams()
        tab(live, R.id.country_card)
        // The country rows are measured once and reused by both open calls.
        val countries = LiveCams.rows(LiveCams.shown(live).requireView().findViewById(R.id.country_recycler))
        fun open(country: String): Display_Country_Cams {
            // findViewById can return null for rows without country_name, so the safe call skips
            // them instead of throwing.
            countries.first { it.findViewById<TextView>(R.id.country_name)?.text == country }
                .findViewById<View>(R.id.country_parent).performClick()
            return LiveCams.next(live, Display_Country_Cams::class.java).get()
        }
        val germany = open("Germany")
        assertEquals("Germany Live Cams", LiveCams.text(germany.window.decorView, R.id.country_title))
        // Airport and street cams, the catalogue's "germany" and "Germany" alike.
        assertEquals(listOf("Frankfurt Airport", "Alexanderplatz"), names(germany.findViewById(R.id.country_camlist)))
        // The catalogue has no UK cam, so the list is gone and the empty view shows.
        val uk = open("UK")
        assertEquals(View.VISIBLE, uk.findViewById<View>(R.id.country_emptyView).visibility)
        assertEquals(View.GONE, uk.findViewById<View>(R.id.country_camlist).visibility)

        // Row 1 is Alexanderplatz: airport comes before street in the catalogue, so Frankfurt is
        // row 0.
        LiveCams.rows(germany.findViewById(R.id.country_camlist))[1].findViewById<View>(R.id.parent).performClick()
        val play = LiveCams.next(germany, Cam_Play::class.java).get()
        assertEquals("Alexanderplatz", LiveCams.text(play.window.decorView, R.id.camTitle))
    }

    @Test
    fun mapHasAMarkerPerCamAndItsInfoWindowOpensThePlayer() {
        // A cam whose coordinates do not parse gets no marker.
        File(System.getProperty("firebase.database.file")).run { writeText(readText().replace("\"highway\":[]",
            """"highway":[{"name":"Unknown Road","city":"Nowhere","country":"USA","lat":"n/a","lon":"","url":"hwy1"}]""")) }
        val live = LiveCams.openCams()
        tab(live, R.id.map_card)
        var map: GoogleMap? = null
        // The callback hands over the map; idle lets it run.
        LiveCams.shown(live).requireView().findViewById<MapView>(R.id.map_view_frag).getMapAsync { map = it }
        LiveCams.idle()
        val markers = map!!.markers
        // Titles are "name\ncity/country" in catalogue order, with the country spelled as stored
        // ("germany").
        assertEquals(listOf("Bondi Beach\nSydney/Australia", "Copacabana\nRio de Janeiro/Brazil",
            "Frankfurt Airport\nFrankfurt/germany", "Panda Cam\nSan Diego/USA", "Alexanderplatz\nBerlin/Germany",
            "Times Square\nNew York/USA", "Old Faithful\nYellowstone/USA"), markers.map { it.title })
        assertEquals(52.52, markers[4].position.latitude, 1e-9)
        assertEquals(13.41, markers[4].position.longitude, 1e-9)

        // clickInfoWindow returns the info window's view, so its name and city can be read before
        // the player opens.
        val window = map!!.clickInfoWindow(markers[4])
        assertEquals("Alexanderplatz", LiveCams.text(window, R.id.name))
        assertEquals("Berlin/Germany", LiveCams.text(window, R.id.city))
        val play = LiveCams.next(live, Cam_Play::class.java).get()
        assertEquals("Alexanderplatz", LiveCams.text(play.window.decorView, R.id.camTitle))
    }

    @Test
    fun savedFavouritesShowAfterARestartAndDeleteRemovesTheRowOrToastsFailure() {
        // Rows a previous run of the app saved; the new process starts with an empty in-memory list.
        val db = CamDatabaseHelper(app)
        // Rows saved straight to the database stand in for an earlier run. The second argument is
        // the key deleteCam removes by.
        db.saveCam(CamItem("Sydney", "Australia", "-33.89", "151.27", "Bondi Beach", "bch1"), "2024-05-01 10:00:00")
        db.saveCam(CamItem("Berlin", "Germany", "52.52", "13.41", "Alexanderplatz", "str1"), "2024-05-02 11:00:00")
        val live = LiveCams.openCams()
        tab(live, R.id.favorites_card)
        val rv = LiveCams.shown(live).requireView().findViewById<RecyclerView>(R.id.favorites_recycler)
        assertEquals(listOf("Bondi Beach/Sydney", "Alexanderplatz/Berlin"),
            LiveCams.rows(rv).map { LiveCams.text(it, R.id.cam_name) + "/" + LiveCams.text(it, R.id.cam_city) })

        // Deleting the first row removes it from both the list and the table; the table then holds
        // only Alexanderplatz.
        LiveCams.rows(rv)[0].findViewById<View>(R.id.delete_fav).performClick()
        LiveCams.idle()
        assertEquals(listOf("Alexanderplatz"), names(rv))
        db.getFavCams().use { assertEquals(1, it.count); it.moveToFirst(); assertEquals("Alexanderplatz", it.getString(0)) }

        // The remaining row is removed behind the screen's back, so the next delete finds nothing
        // to remove. It must toast and keep the row. No idle is needed before reading the toast.
        db.deleteCam("2024-05-02 11:00:00")
        LiveCams.rows(rv)[0].findViewById<View>(R.id.delete_fav).performClick()
        assertEquals("Failed to delete item", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Alexanderplatz"), names(rv))
    }

    @Test
    fun noFavouritesShowTheEmptyStateThatLeadsToCategories() {
        val live = LiveCams.openCams()
        tab(live, R.id.favorites_card)
        // With no saved rows, the favourites tab shows emptyState, and tapping it switches to
        // categories.
        val empty = LiveCams.shown(live).requireView().findViewById<View>(R.id.emptyState)
        assertEquals(View.VISIBLE, empty.visibility)
        empty.performClick()
        LiveCams.idle()
        assertTrue(LiveCams.shown(live) is CategoriesFragment)
        // Only the categories label turns purple; favourites goes back to dark gray.
        assertEquals("Categories", LiveCams.text(live.window.decorView, R.id.categories_title))
        assertEquals(live.getColor(R.color.purple), live.findViewById<TextView>(R.id.category_label).currentTextColor)
        assertEquals(live.getColor(R.color.dark_gray), live.findViewById<TextView>(R.id.favorites_label).currentTextColor)
    }

    @Test
    fun favouritesTableSavesReadsInColumnOrderAndDeletesByDate() {
        val db = CamDatabaseHelper(app)
        // saveCam returns the new row id, which is 1 for the first insert into the table this test
        // starts with empty.
        assertEquals(1L, db.saveCam(CamItem("Sydney", "Australia", "-33.89", "151.27", "Bondi Beach", "bch1"), "d1"))
        db.saveCam(CamItem("New York", "USA", "40.75", "-73.98", "Times Square", "cty1"), "d2")
        db.getFavCams().use {
            assertEquals(2, it.count)
            it.moveToFirst()
            // FavoriteFragment reads name, city, country, url, date, lat, lon from columns 0..6.
            assertEquals(listOf("Bondi Beach", "Sydney", "Australia", "bch1", "d1", "-33.89", "151.27"),
                (0..6).map { c -> it.getString(c) })
        }
        // deleteCam returns the number of rows removed: 1 the first time, 0 when the same key is
        // deleted again.
        assertEquals(1, db.deleteCam("d1"))
        assertEquals(0, db.deleteCam("d1"))
        db.getFavCams().use { it.moveToFirst(); assertEquals(1, it.count); assertEquals("Times Square", it.getString(0)) }
    }

    @Test
    fun viewModelHandsTheCatalogueToItsListenerOrNullOfflineOrUnread() {
        val got = ArrayList<CamCatalog?>()
        val listener = object : CamsLoadedListener {
            override fun onCamsLoaded(camsData: CamCatalog?) { got.add(camsData) }
        }
        val model = CamsViewModel(app)
        // The loaded catalogue reaches the listener only after idle. single() also checks that the
        // listener was called exactly once.
        model.loadCams(listener)
        LiveCams.idle()
        assertEquals(listOf("Bondi Beach", "Copacabana"), got.single()!!.beaches.map { it.name })
        assertEquals("Alexanderplatz", got.single()!!.street[0].name)
        assertNull(got.single()!!.port)

        // With no active network, the listener gets null at once: the count reaches 2 without
        // idling.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        model.loadCams(listener)
        assertEquals(2, got.size)
        assertNull(got[1])

        // Back online, the file now holds unparsable text, and the listener gets null after idle.
        StartFixture.setOnline(true)
        File(System.getProperty("firebase.database.file")).writeText("{ not json")
        model.loadCams(listener)
        LiveCams.idle()
        assertEquals(3, got.size)
        assertNull(got[2])
    }
}
