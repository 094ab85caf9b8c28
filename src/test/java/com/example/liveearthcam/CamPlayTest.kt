/*
 * Robolectric tests for the Cam_Play player screen opened through LiveCams.openPlayer, covering
 * its title, video loading, error toast, full-screen and orientation handling, sharing, favourites
 * and the screenshot permission paths. Each test runs between LiveCams.reset and
 * LiveCams.tearDown. Tests that need the YouTube player first go through ready, which plays the
 * part of the IFrame page by calling the player's JavaScript bridge. The main looper is idled
 * after each step so that posted work has run before anything is asserted.
 */
package com.example.liveearthcam

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.cache.db.CamDatabaseHelper
import com.gun0912.tedpermission.TedPermissionActivity
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.example.liveearthcam.activities.Cam_Play
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Cam_Play, reached from the dashboard card through the cams screen's beaches list (Bondi Beach, video "bch1"). */
@RunWith(RobolectricTestRunner::class)
class CamPlayTest {
    @Before
    fun setUp() = LiveCams.reset()

    @After
    fun tearDown() = LiveCams.tearDown()

    /**
     * Depth-first search that returns v itself if it is a WebView, otherwise the first WebView
     * found among its children in index order, and null when a non-ViewGroup leaf or an empty
     * group holds none.
     */
    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** Android's connectivity broadcast lets the player load its page; the IFrame page's JavaScript would then
     *  call the bridge, here the test does. */
    private fun ready(play: Cam_Play): Pair<WebView, YouTubePlayerBridge> {
        play.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Lets the work queued by the broadcast run, so the player's WebView exists before it is
        // looked up.
        LiveCams.idle()
        // The !! fails the test outright if youtube_player_view contains no WebView.
        val web = webView(play.findViewById(R.id.youtube_player_view))!!
        // Robolectric's WebView shadow keeps every object added with addJavascriptInterface, so
        // this is the bridge instance the player itself registered under that name.
        val bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        // The calls follow the page's own order, API ready first and player ready second; after
        // both, the player is expected to issue its loadVideo call.
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        LiveCams.idle()
        return web to bridge
    }

    @Test
    fun showsTheCamAndLoadsItsVideoWhenThePlayerIsReadyOrToastsAnError() {
        val play = LiveCams.openPlayer().get()
        assertEquals("Bondi Beach", LiveCams.text(play.window.decorView, R.id.camTitle))
        val (web, bridge) = ready(play)
        // The actual URL is passed as the failure message; only the prefix is checked, so the
        // video id "bch1" and start time 0 must lead and any further arguments are ignored.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.startsWith("javascript:loadVideo('bch1', 0"))

        // The test expects this error code to surface as the generic "Unexpected error" toast.
        bridge.sendError("2")
        LiveCams.idle()
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fullScreenAndLandscapeHideHeaderAndOptionsAndBackCloses() {
        val controller = LiveCams.openPlayer()
        val play = controller.get()
        // The two bars are looked up once and their visibility is re-read after each action, so
        // every assertion sees the current state of the same views.
        val bars = listOf(play.findViewById<View>(R.id.headerLayout), play.findViewById<View>(R.id.optionsLayout))
        ready(play)
        val fullscreen = play.findViewById<View>(R.id.fullscreen_button)
        fullscreen.performClick()
        assertEquals(listOf(View.GONE, View.GONE), bars.map { it.visibility })
        fullscreen.performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), bars.map { it.visibility })

        // Each pair gives an orientation and the visibility both bars must then have: landscape
        // hides them, portrait shows them again.
        for ((orientation, shown) in listOf(Configuration.ORIENTATION_LANDSCAPE to View.GONE,
                Configuration.ORIENTATION_PORTRAIT to View.VISIBLE)) {
            // The configuration is copied from the current one with only orientation changed, and
            // the controller delivers it to the activity as a configuration change.
            controller.configurationChange(Configuration(play.resources.configuration).apply { this.orientation = orientation })
            assertEquals(listOf(shown, shown), bars.map { it.visibility })
        }
        play.findViewById<View>(R.id.backButton).performClick()
        // Robolectric does not destroy the activity on finish(), so isFinishing is how the close
        // is observed.
        assertTrue(play.isFinishing)
    }

    @Test
    fun fullScreenTurnsTheScreenToLandscapeAndLeavingItBackToPortrait() {
        val play = LiveCams.openPlayer().get()
        ready(play)
        val fullscreen = play.findViewById<View>(R.id.fullscreen_button)
        fullscreen.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.requestedOrientation)
        fullscreen.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.requestedOrientation)
    }

    @Test
    fun shareSendsTheCamUrl() {
        val play = LiveCams.openPlayer().get()
        play.findViewById<View>(R.id.shareButton).performClick()
        // nextStartedActivity returns and removes the oldest intent the shadow recorded, here the
        // chooser.
        val chooser = shadowOf(play).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the start of the shared text is fixed: the "Cam URL: " label, the video id and a
        // newline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Cam URL: bch1\n"))
    }

    @Test
    fun favouriteSavesTheCamOnceThenSaysAlreadyAdded() {
        val play = LiveCams.openPlayer().get()
        val favourite = play.findViewById<View>(R.id.favoriteButton)
        favourite.performClick()
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast())
        favourite.performClick()
        assertEquals("Cam already added", ShadowToast.getTextOfLatestToast())
        // Reads the favourites table straight from the database helper; use closes the cursor even
        // when an assertion fails.
        CamDatabaseHelper(play).getFavCams().use {
            assertEquals(1, it.count)
            it.moveToFirst()
            // Columns 0 to 3 must hold name, city, country and video id in that order, and the
            // count of 1 shows the second click stored nothing.
            assertEquals(listOf("Bondi Beach", "Sydney", "Australia", "bch1"), (0..3).map { c -> it.getString(c) })
        }
    }

    @Test
    fun screenshotWithPermissionsIsCapturedAndSaved() {
        val play = LiveCams.openPlayer().get()
        // The permissions are granted before the click, so the permission activity reports them as
        // granted and the flow goes on to save the image.
        shadowOf(play.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // External storage is reported as mounted so that the save path is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        play.findViewById<View>(R.id.screenshotButton).performClick()
        LiveCams.next(play, TedPermissionActivity::class.java)
        assertEquals("Screenshot Saved", ShadowToast.getTextOfLatestToast())
        // single() fails if there were no inserts or more than one, so exactly one image row is
        // written.
        val insert = shadowOf(play.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures/Live_Earth_Cam", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
    }

    @Test
    fun screenshotDeniedShowsTheMessageAndClosesAfterTwoSeconds() {
        val play = LiveCams.openPlayer().get()
        play.findViewById<View>(R.id.screenshotButton).performClick()
        // With nothing granted, the click leads to a real permission request, which the shadow
        // records.
        val ask = LiveCams.next(play, TedPermissionActivity::class.java).get()
        val request = shadowOf(ask).lastRequestedPermission
        // Every requested permission is answered with PERMISSION_DENIED, the array sized to match
        // the request.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the dialog's positive button before the toast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Without Storage permission, you cannot use Screenshot Functionality", ShadowToast.getTextOfLatestToast())
        // Right after the toast the screen is still open, because the close is delayed.
        assertFalse(play.isFinishing)
        // Advances the main looper clock by two seconds and runs the tasks that fall due,
        // including the delayed close.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(play.isFinishing)
    }
}
