/*
 * Robolectric tests that each build one component the way its callers do and check what it returns
 * or calls. The tests share only the application instance and the jpeg bytes, which the header
 * tests read from a stream, from a buffer and from a temporary file.
 */
package app

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.support.customtabs.ICustomTabsCallback
import android.support.customtabs.ICustomTabsService
import android.widget.FrameLayout
import androidx.browser.customtabs.CustomTabsCallback
import app.analytics.FirebaseBreadcrumbLogger
import app.customtabs.CustomTabsClient
import app.customtabs.TabsConnection
import app.data.CamsConfig
import app.geo.doublesEqual
import app.geo.toPoint
import app.glide.cache.Option
import app.glide.cache.Options
import app.json.Record
import app.json.RecordDecoder
import app.menu.MenuItem
import app.menu.MenuAdapter
import app.orientation.Orientation
import app.orientation.OrientationProvider
import app.resource.ByteArrayLoader
import app.rx.single.SingleElementOrDefault
import app.search.event.SearchSelectEvent
import app.search.json.SearchEventParser
import app.storage.FileHelper
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.ImageHeaderParserChain
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.google.firebase.analytics.FirebaseAnalytics
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.mapbox.geojson.Point
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.security.MessageDigest

/** The library-style pieces under app/ and ImageHeaderParserChain, each called as its caller would call it. */
@RunWith(RobolectricTestRunner::class)
class PiecesTest {
    /**
     * The Robolectric application, used as the context in every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A JPEG whose EXIF segment holds orientation 6. */
    private val jpeg = (listOf(0xFF, 0xD8, 0xFF, 0xE1, 0, 34) + "Exif".map { it.code } + listOf(0, 0,
        0x4D, 0x4D, 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, 0xFF, 0xD9))
        .map { it.toByte() }.toByteArray()

    @Test
    fun headerParsersAreAskedInOrderUntilOneKnows() {
        val pool = LruArrayPool()
        // A parser that reads part of the header and knows nothing: the next one must still see the start.
        val peeker = object : ImageHeaderParser {
            override fun getType(s: InputStream) = ImageType.UNKNOWN.also { s.read(ByteArray(4)) }
            override fun getType(b: ByteBuffer) = ImageType.UNKNOWN.also { b.getInt() }
            override fun getOrientation(s: InputStream, p: ArrayPool) = -1.also { s.read(ByteArray(4)) }
            override fun getOrientation(b: ByteBuffer, p: ArrayPool) = -1
        }
        val parsers = listOf(peeker, DefaultImageHeaderParser())
        // markSupported() reports false although the wrapped ByteArrayInputStream could mark, so
        // this call takes the branch that wraps the stream in a pooled buffer.
        val unmarkable = object : FilterInputStream(ByteArrayInputStream(jpeg)) {
            override fun markSupported() = false
        }
        // 6 comes from DefaultImageHeaderParser after the peeker has already read 4 bytes, so this
        // shows the reset back to the mark.
        assertEquals(6, ImageHeaderParserChain.getOrientation(parsers, unmarkable, pool))
        assertEquals(ImageType.JPEG, ImageHeaderParserChain.getType(parsers, ByteArrayInputStream(jpeg), pool))
        // The peeker's buffer orientation reads nothing, so the second parser gets the buffer from
        // its start.
        assertEquals(6, ImageHeaderParserChain.getOrientation(parsers, ByteBuffer.wrap(jpeg), pool))
        // The cast picks the InputStream overload; a bare null would match all three overloads and
        // not compile.
        assertEquals(-1, ImageHeaderParserChain.getOrientation(parsers, null as InputStream?, pool))
        // Only the peeker, which always answers -1, so the loop runs out and returns -1.
        assertEquals(-1, ImageHeaderParserChain.getOrientation(listOf(peeker), ByteArrayInputStream(jpeg), pool))
        // The peeker moves the buffer on but knows nothing, and no parser follows it, so UNKNOWN
        // is returned.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserChain.getType(listOf(peeker), ByteBuffer.wrap(jpeg)))
        // The file only gives the rewinder a real descriptor; deleteOnExit removes it when the JVM
        // stops.
        val file = File.createTempFile("exif", ".jpg").apply { writeBytes(jpeg); deleteOnExit() }
        val rewinder = ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        // One parser only: on the JVM, closing a FileInputStream closes the descriptor it was built on (Android's does not).
        assertEquals(6, ImageHeaderParserChain.getOrientation(listOf(DefaultImageHeaderParser()), rewinder, pool))
    }

    @Test
    fun optionsReadDefaultsAndFeedTheDiskCacheKey() {
        // The updater passes the digest what it receives as key, then the value as a single byte.
        val quality = Option.of<Int>("quality", 90) { key, value, md -> md.update(key); md.update(value.toByte()) }
        val tag = Option.keyWithDefault("tag", "none")
        val options = Options()
        // Nothing is set yet, so get returns the default given to Option.of.
        assertEquals(90, options.get(quality))
        options.set(quality, 50).set(tag, "thumb")
        // A separate key-only option named quality finds the value set through the first one, so
        // lookups match by key.
        assertEquals(50, options.get(Option.keyOnly<Int>("quality")))
        assertEquals("thumb", options.get(tag))

        val md = MessageDigest.getInstance("SHA-256")
        options.updateDiskCacheKey(md)
        // The expected digest holds only the quality key and the byte 50, so tag must add nothing
        // to the cache key.
        val expected = MessageDigest.getInstance("SHA-256").run { update("quality".toByteArray()); update(50); digest() }
        assertArrayEquals(expected, md.digest())
    }

    @Test
    fun customTabsClientBindsStartsSessionAndKeepsWarm() {
        val calls = mutableListOf<Any?>()
        // The proxy records each called method's name followed by its arguments, and answers true
        // to every call.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICustomTabsService::class.java)) { _, m, args ->
            calls += m.name; args?.let { calls.addAll(it) }; true
        } as ICustomTabsService
        // Returning the proxy from queryLocalInterface lets the client use it directly instead of
        // a remote stub.
        val binder = object : Binder() { override fun queryLocalInterface(d: String): IInterface = service }
        val component = ComponentName("org.browser", "org.browser.TabsService")
        // Robolectric hands this binder to any bindService call whose intent matches this action
        // and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("android.support.customtabs.action.CustomTabsService").setPackage("org.browser"), component, binder)
        var client: CustomTabsClient? = null
        assertTrue(CustomTabsClient.bindCustomTabsService(app, "org.browser", object : TabsConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, c: CustomTabsClient) { client = c }
            override fun onServiceDisconnected(name: ComponentName) {}
        }))
        shadowOf(Looper.getMainLooper()).idle()

        val events = mutableListOf<Int>()
        assertNotNull(client!!.newSession(object : CustomTabsCallback() {
            override fun onNavigationEvent(event: Int, extras: Bundle?) { events += event }
        }))
        // newSession logs its name and then its single argument, the callback the client passes to
        // the service, which lands at index 1.
        assertEquals("newSession", calls[0])
        (calls[1] as ICustomTabsCallback).onNavigationEvent(CustomTabsCallback.NAVIGATION_FINISHED, null)
        // Lets anything posted to the main looper run, so the forwarded navigation event reaches
        // the test's callback.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(CustomTabsCallback.NAVIGATION_FINISHED), events)
        assertTrue(client!!.warmup(0L))
        // Indices 0 and 1 belong to newSession, so warmup's name and its 0L argument land at 2 and
        // 3.
        assertEquals(listOf("warmup", 0L), calls.subList(2, 4))
    }

    @Test
    fun singleElementOrDefault() {
        // One element gives that element, none gives the default 0, and more than one ends in
        // IllegalArgumentException.
        SingleElementOrDefault(Observable.just(7), 0).test().assertResult(7)
        SingleElementOrDefault(Observable.empty(), 0).test().assertResult(0)
        SingleElementOrDefault(Observable.just(1, 2), 0).test().assertError(IllegalArgumentException::class.java)
        val subject = PublishSubject.create<Int>()
        val observer = SingleElementOrDefault(subject, 0).test()
        // Subscribing through the operator subscribes to the subject; disposing the observer must
        // drop that subscription.
        assertTrue(subject.hasObservers())
        observer.dispose()
        assertFalse(subject.hasObservers())
    }

    @Test
    fun loggedAnalyticsEventsReachTheBreadcrumbReceiver() {
        val breadcrumbs = mutableListOf<String>()
        val analytics = FirebaseAnalytics.getInstance(app)
        val logger = FirebaseBreadcrumbLogger()
        analytics.registerEventListener(logger)
        // Logged before any receiver is registered, so it must not become a breadcrumb; hence the
        // expected size of 1 below.
        analytics.logEvent("EARLY", Bundle())
        logger.register { breadcrumbs += it }
        analytics.logEvent("FOSA", Bundle().apply { putString("screen", "splash"); putInt("count", 2) })

        assertEquals(1, breadcrumbs.size)
        // Each breadcrumb is this prefix followed by a JSON object holding the event name and its
        // parameters.
        assertTrue(breadcrumbs[0].startsWith("\$A\$:"))
        val event = JSONObject(breadcrumbs[0].removePrefix("\$A\$:"))
        assertEquals("FOSA", event.getString("name"))
        assertEquals("splash", event.getJSONObject("parameters").getString("screen"))
        assertEquals(2, event.getJSONObject("parameters").getInt("count"))
    }

    @Test
    fun searchEventParserPicksTheTypeItsEventFieldNames() {
        val parser = SearchEventParser()
        // The query field belongs to no shown event class, yet it does not stop parsing.
        val event = parser.parseEvent("""{"event":"search.select","query":"cafe"}""")
        assertTrue(event is SearchSelectEvent)
        assertEquals("search.select", event.event)
        // An event name the parser does not know fails with IllegalArgumentException instead of
        // giving a base event.
        assertTrue(runCatching { parser.parseEvent("""{"event":"search.other"}""") }.exceptionOrNull() is IllegalArgumentException)
    }

    /**
     * A record is valid only with a point; data pairs the name with that point.
     */
    class Place(val name: String, val point: Point?) : Record<Pair<String, Point?>> {
        override fun isValid() = point != null
        override val data get() = name to point
    }
    class Places(override val version: Int, override val records: List<Place>) : RecordDecoder.Payload<Place>
    class PlaceDecoder : RecordDecoder<Pair<String, Point?>, Place, Places>() {
        /**
         * Payloads whose version differs from 2 are rejected.
         */
        override val expectedVersion = 2
        override fun parse(json: String): Places = gson.fromJson(json, Places::class.java)
    }

    @Test
    fun recordDecoderKeepsValidRecordsOfTheExpectedVersion() {
        // Point arrays are read as longitude then latitude, as the expected Point.fromLngLat(13.4,
        // 52.5) shows.
        val json = """{"version":2,"records":[{"name":"cam","point":[13.4,52.5]},{"name":"none","point":null}]}"""
        val places = PlaceDecoder().deserialize(json.toByteArray())
        // Only the record with a point is returned, already reduced to its data pair.
        assertEquals(listOf("cam" to Point.fromLngLat(13.4, 52.5)), places)
        assertEquals(2, PlaceDecoder().deserialize(json.toByteArray(), validOnly = false).size)
        // replace(":2", ":3") changes only the version, since no other ":2" occurs in the JSON, so
        // version 3 must fail.
        assertTrue(runCatching { PlaceDecoder().deserialize(json.replace(":2", ":3").toByteArray()) }.isFailure)
    }

    @Test
    fun byteArrayLoaderReadsTheResolvedFileOrNothing() {
        val helper = object : FileHelper {
            override fun resolveDirectory(context: Context, relativeDir: String) = File(context.filesDir, relativeDir).apply { mkdirs() }
            override fun resolveFile(directory: File, file: String) = File(directory, file)
        }
        // Written where the helper will look, under filesDir/offline.
        File(app.filesDir, "offline/data.bin").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val loader = ByteArrayLoader(app, helper)
        assertArrayEquals(byteArrayOf(1, 2, 3), loader.load("offline", "data.bin"))
        // A missing file yields an empty array instead of an exception.
        assertEquals(0, loader.load("offline", "missing.bin").size)
    }

    @Test
    fun orientationFollowsTheConfiguration() {
        // The test expects portrait under the default qualifiers.
        assertEquals(Orientation.PORTRAIT, OrientationProvider(app).getOrientation())
        RuntimeEnvironment.setQualifiers("land")
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, app.resources.configuration.orientation)
        // A new provider reads the configuration again and reports landscape.
        assertEquals(Orientation.LANDSCAPE, OrientationProvider(app).getOrientation())
    }

    @Test
    fun menuAdapterInflatesItsRowAndBindsTheItem() {
        var clicks = 0
        val adapter = MenuAdapter(app, listOf(MenuItem("Share", R.drawable.ic_default) { clicks++ }))
        // View type 0 with a plain FrameLayout parent; the row is inflated from the adapter's own
        // layout.
        val holder = adapter.createViewHolder(FrameLayout(app), 0)
        adapter.bindViewHolder(holder, 0)
        assertEquals(1, adapter.itemCount)
        assertEquals("Share", holder.title.text.toString())
        // Index 0 is the left drawable, so the item's icon must sit to the left of the title.
        assertNotNull(holder.title.compoundDrawables[0])
        // Clicking the row runs the item's action exactly once.
        holder.itemView.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun networkCheckOnADeviceWithoutAMobileRadio() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no mobile entry, the check must not fail on that null and must still find Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)      // a Wi-Fi-only tablet
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertTrue(CamsConfig.isNetworkConnected(app))
    }

    @Test
    fun geoHelpers() {
        // Two nulls count as equal; a null against a number does not.
        assertTrue(doublesEqual(null, null))
        assertFalse(doublesEqual(1.0, null))
        assertTrue(doublesEqual(2.5, 2.5))
        val point = Location("gps").apply { latitude = 52.5; longitude = 13.4 }.toPoint()
        assertEquals(13.4, point.longitude(), 0.0)
        assertEquals(52.5, point.latitude(), 0.0)
    }
}
