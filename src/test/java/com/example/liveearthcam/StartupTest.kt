/*
 * Provides the start-up fixture shared by several test classes, plus the splash and permission
 * tests. setUp writes the database and remote-config JSON to a temporary folder and points system
 * properties at them. It also clears static ad and camera state, which tearDown clears again
 * before stopping the dashboard's static timer. The helpers drive the main looper, wait on the
 * splash's worker-thread fetch, switch the network on or off and read analytics events from the
 * log. A test calls startSplash or openDashboard, then asserts on prefs, CamsConfig, the ad
 * managers or the next started activity.
 */
package com.example.liveearthcam

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import app.ads.*
import app.data.CamsConfig
import app.prefs.PreferenceStore
import com.example.liveearthcam.activities.*
import com.gun0912.tedpermission.TedPermissionActivity
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import model.AdConfig
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.io.File
import java.util.Timer
import java.util.concurrent.TimeUnit

/** Start-up fixture shared by StartupTest, DashboardTest and LanguageTest: data files, static state, navigation. */
object StartFixture {
    /**
     * Builds one camera entry; numbers are written as JSON strings and the url field comes from
     * the camera name.
     */
    private fun cam(name: String, city: String) =
        """{"city":"$city","country":"Land","lat":"1.5","lon":"2.5","name":"$name","url":"vid_$name"}"""

    /** Categories deliberately not in the app's order; two cams in "beaches". */
    val DATABASE = """{"live_cams":{"port":[${cam("Port1", "Haven")}],"nature":[${cam("Nature1", "Wood")}],
        "highway":[${cam("Highway1", "Road")}],"city":[${cam("City1", "Town")}],"street":[${cam("Street1", "Lane")}],
        "animal":[${cam("Animal1", "Zoo")}],"airport":[${cam("Airport1", "Field")}],
        "beaches":[${cam("Beach1", "Sand")},${cam("Beach2", "Shore")}]},
        "cam_version":7,
        "ads_data":{"am_native_splash":{"template":"tcta"},"exit_inter_count":4,"country_ad_count":5,"splash_timer":6,
        "impression_timer_splash_native":8,"am_inter_timer":9}}"""

    /**
     * Every remote-config value is a string, including the counts and the colour; the defaults
     * test blanks or removes some of them.
     */
    const val REMOTE_CONFIG = """{"Admob_LEC_Banner_New":"rc-banner","Admob_LEC_Native_New":"rc-native",
        "Admob_LEC_Interstitial_New":"rc-inter","Interstitial_On_Click_Capping":"2","Applovin_CTA_Color":"#112233",
        "Applovin_CTA_Template":"tcta","Admob_Request_count_Native":"5","Admob_Request_count_Banner":"4",
        "Admob_Request_count_Interstitial":"6"}"""

    /**
     * The four permissions checked as the requested set on the permission screen; granting them in
     * advance lets the start button go straight to the dashboard.
     */
    val LOCATION_AND_STORAGE = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Points the database and remote config stand-ins at files written here; resets the app's static state. */
    fun setUp(dir: File) {
        // Both files are rewritten for every test, so a test that edits them affects only itself.
        File(dir, "db.json").writeText(DATABASE)
        File(dir, "rc.json").writeText(REMOTE_CONFIG)
        System.setProperty("firebase.database.file", File(dir, "db.json").path)
        System.setProperty("firebase.remoteconfig.file", File(dir, "rc.json").path)
        System.setProperty("youtube.thumbnail.base.url", "http://127.0.0.1:9/")   // no outside address
        reset()
    }

    /** The app's process-wide state, reset before and after each test. */
    private fun reset() {
        // Timer 1 is the value a start-up keeps when the database has no cam_version, as the
        // defaults test asserts.
        CamsConfig.run { setCamsItems(null); camsData = null; getBeachCamList().clear(); setCurrentCam(null); setTimer(1) }
        CamsConfig.adConfig = AdConfig()
        // Every ad slot, loading flag and request counter goes back to empty or zero, so a test
        // never reuses an ad loaded by an earlier one.
        AdMobAdManager.controller.run {
            setInterstitialAd(null); setSecondInterstitialAd(null); setInterstitialLoading(false)
            setSecondInterstitialLoading(false); setNativeAdSlot1(null); setNativeAdSlot2(null); setNativeAdSlot3(null)
            setNativeLoadInProgress(false); setNativeLoadPending(false)
            setBannerRequestCount(0); setInterstitialRequestCount(0); setNativeRequestCount(0)
        }
        AppLovinAdManager.run {
            primaryInterstitial = null; secondaryInterstitial = null; nativeAdSlotA = null; nativeAdSlotB = null
            isSlotOneShown = false; isSlotTwoShown = false; isSlotOneLoading = false; isSlotTwoLoading = false
        }
        AdManager.loadCount = 0
        // Clearing the log also clears the analytics events that analyticsEvents reads.
        ShadowLog.clear()
    }

    fun tearDown() {
        reset()
        // The dashboard's slide timer outlives the test: stop it so it cannot post into later tests.
        (MainActivity::class.java.getDeclaredField("slideTimer").apply { isAccessible = true }.get(null) as Timer?)?.cancel()
        System.clearProperty("firebase.database.file")
        System.clearProperty("firebase.remoteconfig.file")
    }

    fun idle(seconds: Long = 0) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /** Lets an animation run: frames drawn as Android draws them while time passes. */
    fun settle(activity: Activity) = repeat(20) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /** Runs posted work until the condition holds (the splash fetches on a worker thread). */
    fun idleUntil(condition: () -> Boolean) {
        // Polling gives up after ten seconds of wall-clock time, because the awaited work runs on
        // another thread rather than on the paused looper.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Sleeping gives the worker thread real time to finish and post its result to the main
            // looper.
            Thread.sleep(20)
        }
    }

    fun prefs() = PreferenceStore.getPreferences()

    fun setOnline(online: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is how the app sees offline; online is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(if (!online) null else ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    fun analyticsEvents(): List<String> =
        ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringAfter("event ").substringBefore(" {") }

    /** Starts the app as the launcher does; online it waits for the splash's background start to finish. */
    fun startSplash(online: Boolean = true): ActivityController<Starting_Point> {
        if (!online) setOnline(false)
        val splash = Robolectric.buildActivity(Starting_Point::class.java).setup()
        // Online start-up counts as finished only once the banner id is in prefs and at least five
        // beach cams are loaded.
        if (online) idleUntil { prefs().contains("ADMOB_BANNER") && CamsConfig.getBeachCamList().size >= 5 }
        // Seven more seconds of looper time let the splash's timed steps run after the fetch.
        idle(7)
        return splash
    }

    /** Launcher, start button with the permissions granted, interstitial, then the dashboard the splash opens. */
    fun openDashboard(online: Boolean = true): ActivityController<MainActivity> {
        // With the permissions already granted, the start button skips the permission screen and
        // goes through the interstitial to the dashboard.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*LOCATION_AND_STORAGE)
        val splash = startSplash(online).get()
        splash.findViewById<View>(R.id.START_BUTTON).performClick()
        idle(2)
        // Two seconds after the click, the dashboard intent must have been started by the splash;
        // that intent is then used to build the dashboard.
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Checks the privacy dialog that the click opened: page, spinner, close button. */
    fun checkPrivacyDialog(url: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val web = dialog.findViewById<WebView>(R.id.webview_privacy)
        val progress = dialog.findViewById<View>(R.id.progress_webview)
        // The dialog must load the given address while the spinner shows; onPageFinished is called
        // by hand because Robolectric never loads a page.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(View.GONE, progress.visibility)
        assertEquals(View.VISIBLE, web.visibility)
        dialog.findViewById<View>(R.id.privacyCloseButton).performClick()
        assertFalse(dialog.isShowing)
    }

    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * Gives each test a new folder for the JSON files that setUp writes.
     */
    @get:Rule val tmp = TemporaryFolder()

    @Before fun setUp() = StartFixture.setUp(tmp.root)
    @After fun tearDown() = StartFixture.tearDown()

    @Test
    fun splashOnlineLogsOpenEventsFetchesAllAndFillsAdFrame() {
        val splash = StartFixture.startSplash().get()
        // An online start logs both open events in this order, and the offline start further down
        // logs only the second.
        assertEquals(listOf("FOSA", "SOSA"), StartFixture.analyticsEvents())
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").any { it.msg == "subscribed to topic apptrick_lec" })
        assertTrue(ShadowLog.getLogsForTag("FCM Service").any { it.msg == "Topic Subscribed" })
        // Nine camera items are expected from the database file's eight categories.
        assertEquals(9, CamsConfig.getCamsItems()!!.size)
        // The timer takes cam_version, 7, from the database file.
        assertEquals(7L, CamsConfig.getTimer())
        val prefs = StartFixture.prefs()
        assertEquals("tcta", prefs.getString("am_native_splash_template", null))
        // ads_data values are copied into prefs: the template as a string and exit_inter_count as
        // a long.
        assertEquals(4L, prefs.getLong("exit_inter_count", 0))
        CamsConfig.adConfig.run {
            // Ad unit ids, the native count, the template and the CTA colour come from the
            // remote-config file.
            assertEquals("rc-banner", admobBannerId); assertEquals("rc-inter", admobInterstitialId)
            assertEquals(5, nativeCounter); assertEquals("tcta", template); assertEquals("#112233", ctaColor)
        }
        assertTrue(splash.findViewById<FrameLayout>(R.id.admob_ad_frame).childCount > 0)

        ShadowLog.clear()
        StartFixture.startSplash(online = false)
        assertEquals(listOf("SOSA"), StartFixture.analyticsEvents())
    }

    @Test
    fun missingRemoteValuesKeepTheirDefaults() {
        // Removes cam_version and exit_inter_count from the database file, so the timer stays at
        // the reset value 1 and the pref is never written.
        File(System.getProperty("firebase.database.file")).writeText(StartFixture.DATABASE
            .replace("\"cam_version\":7,", "").replace("\"exit_inter_count\":4,", ""))
        // Blanks every "5" value, which here is only the native count, and drops the banner count,
        // so both fall back to 3 while the interstitial keeps 6.
        File(System.getProperty("firebase.remoteconfig.file")).writeText(StartFixture.REMOTE_CONFIG
            .replace("\"5\"", "\"\"").replace("\"Admob_Request_count_Banner\":\"4\",", ""))
        StartFixture.startSplash()
        assertEquals(1L, CamsConfig.getTimer())
        assertFalse(StartFixture.prefs().contains("exit_inter_count"))
        // Keys still present in ads_data are stored as before.
        assertEquals(5L, StartFixture.prefs().getLong("country_ad_count", 0))
        CamsConfig.adConfig.run { assertEquals(3, nativeCounter); assertEquals(3, bannerCounter); assertEquals(6, interCounter) }
    }

    @Test
    fun aSecondSplashShowsItsOwnNativeAd() {
        StartFixture.startSplash()
        // A second splash in the same process must fill its own ad frame, even though the ad
        // managers already hold state from the first one.
        val again = StartFixture.startSplash().get()
        assertTrue(again.findViewById<FrameLayout>(R.id.admob_ad_frame).childCount > 0)
    }

    @Test
    fun appLovinNativeMovesToANewContainerAndReportsFalseWhenItCannotLoad() {
        val splash = StartFixture.startSplash().get()
        val results = ArrayList<Boolean>()
        AppLovinAdManager.loadNativeWithCallback(splash, CamsConfig.adConfig) { results += it }
        StartFixture.idle()
        val first = FrameLayout(splash)
        val second = FrameLayout(splash)
        // The same native view is shown twice; it ends up only in the second container, so showing
        // it again moves it rather than copying it.
        AppLovinAdManager.showNativeAdCallback(splash, first)
        AppLovinAdManager.showNativeAdCallback(splash, second)
        assertEquals(0, first.childCount)
        assertEquals(1, second.childCount)
        // An empty native id and then an offline network each make the load report false at once,
        // after the first load reported true.
        AppLovinAdManager.loadNativeWithCallback(splash, AdConfig().apply { applovinNativeId = "" }) { results += it }
        StartFixture.setOnline(false)
        AppLovinAdManager.loadNativeWithCallback(splash, CamsConfig.adConfig) { results += it }
        assertEquals(listOf(true, false, false), results)
    }

    @Test
    fun interstitialThatFailsToShowReportsFalseIsReloadedAndNoLoadingDialogStaysUp() {
        val splash = StartFixture.startSplash().get()
        val controller = AdMobAdManager.controller
        val results = ArrayList<Boolean>()
        val first = controller.getInterstitialAd()!!
        val second = controller.getSecondInterstitialAd()!!
        // Each cached interstitial is shown once here, so the manager's own attempt to show it
        // again fails.
        first.show(splash)                                   // shown once already: showing it again fails
        second.show(splash)
        // A failed show reports false and replaces the first slot's ad with a new one.
        controller.showInterstitialOrLoad(splash, CamsConfig.adConfig) { results += it }
        StartFixture.idle(2)
        assertEquals(listOf(false), results)
        assertNotSame(first, controller.getInterstitialAd())
        // Emptying the first slot makes the next call use the second slot, which fails and is
        // replaced in the same way.
        controller.setInterstitialAd(null)                   // the second slot's turn
        controller.showInterstitialOrLoad(splash, CamsConfig.adConfig) { results += it }
        StartFixture.idle(2)
        assertEquals(listOf(false, false), results)
        assertNotSame(second, controller.getSecondInterstitialAd())

        // Two calls in a row must not leave a loading dialog on screen once the posted work has
        // run.
        controller.showInterstitialOrLoad(splash, CamsConfig.adConfig) { results += it }
        controller.showInterstitialOrLoad(splash, CamsConfig.adConfig) { results += it }
        StartFixture.idle(2)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun privacyLinkOpensDialogThatLoadsAndCloses() {
        val splash = StartFixture.startSplash(online = false).get()
        splash.findViewById<View>(R.id.PRIVACY_LINK).performClick()
        // Checks the privacy dialog opened by the link on the offline splash.
        StartFixture.checkPrivacyDialog("https://privacy-policy.example/home")
    }

    @Test
    fun startWithPermissionsRunsInterstitialThenOpensDashboard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*StartFixture.LOCATION_AND_STORAGE)
        val splash = StartFixture.startSplash().get()
        splash.findViewById<View>(R.id.START_BUTTON).performClick()
        // Right after the click only a dialog is showing and no activity has started; the
        // dashboard opens two seconds later with OPEN_CHECK set to YES.
        StartFixture.idle()
        assertNull(StartFixture.nextStarted(splash))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        StartFixture.idle(2)
        val intent = StartFixture.nextStarted(splash)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("YES", intent.getStringExtra("OPEN_CHECK"))
    }

    @Test
    fun startCanBeTappedAgainAfterReturningFromThePermissionScreen() {
        // Offline and without permissions, the start button leads to the permission screen.
        val controller = StartFixture.startSplash(online = false)
        val splash = controller.get()
        val start = splash.findViewById<View>(R.id.START_BUTTON)
        start.performClick()
        assertEquals(PermissionActivity::class.java.name, StartFixture.nextStarted(splash).component!!.className)
        // The button is disabled while the permission screen is open, and resuming the splash
        // enables it again so it can be tapped a second time.
        assertFalse(start.isEnabled)
        controller.pause().resume()                             // back without granting
        assertTrue(start.isEnabled)
        start.performClick()
        assertEquals(PermissionActivity::class.java.name, StartFixture.nextStarted(splash).component!!.className)
    }

    @Test
    fun permissionScreenAsksAndOpensDashboardWhenGranted() {
        val splash = StartFixture.startSplash().get()
        splash.findViewById<View>(R.id.START_BUTTON).performClick()
        StartFixture.idle()
        val permIntent = StartFixture.nextStarted(splash)
        assertEquals(PermissionActivity::class.java.name, permIntent.component!!.className)

        ShadowLog.clear()
        // Opening the permission screen logs one PERMISSION event and fills its native ad frame.
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, permIntent).setup().get()
        assertEquals(listOf("PERMISSION"), StartFixture.analyticsEvents())
        assertTrue(screen.findViewById<FrameLayout>(R.id.native_permission).childCount > 0)

        screen.findViewById<View>(R.id.btn_permission).performClick()
        val askIntent = StartFixture.nextStarted(screen)
        assertEquals(TedPermissionActivity::class.java.name, askIntent.component!!.className)
        val ask = Robolectric.buildActivity(TedPermissionActivity::class.java, askIntent).setup().get()
        val request = shadowOf(ask).lastRequestedPermission
        assertEquals(StartFixture.LOCATION_AND_STORAGE.toSet(), request.requestedPermissions.toSet())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // A result array of zeros reports each permission as PackageManager.PERMISSION_GRANTED.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { 0 })
        StartFixture.idle(2)
        val intent = StartFixture.nextStarted(screen)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("YES", intent.getStringExtra("OPEN_CHECK"))
        // Once every permission is granted, the permission screen starts the dashboard with
        // OPEN_CHECK set to YES and finishes itself.
        assertTrue(screen.isFinishing)
    }
}
