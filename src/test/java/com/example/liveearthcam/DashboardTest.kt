/*
 * Robolectric tests for the MainActivity dashboard started through StartFixture, whose files live
 * in a per-test temporary folder. Tests rewrite db.json and rc.json there to steer cam loading and
 * remote config. They cover the featured-cam pager and its timed slide, reload after failures,
 * cards and drawer items, back handling with the exit dialog, ad slots on resume, the open
 * analytics event, interstitial capping, and how CamsConfig flattens the catalogue. Started
 * intents are read back one at a time with StartFixture.nextStarted, and the controller is paused
 * and resumed between steps to put the dashboard back in the foreground.
 */
package com.example.liveearthcam

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import app.data.CamsConfig
import app.model.CamItem
import com.example.liveearthcam.activities.*
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * TemporaryFolder makes a fresh directory for each test and deletes it afterwards, so file
     * edits don't leak into other tests.
     */
    @get:Rule val tmp = TemporaryFolder()

    @Before fun setUp() = StartFixture.setUp(tmp.root)
    @After fun tearDown() = StartFixture.tearDown()

    /**
     * Shorthand used throughout to click a view on the dashboard by id.
     */
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun featuredCamsFromSplashFillPagerSlideAndOpenPlayer() {
        // setInt with a null receiver writes a static field, so the slide position is reset to 0
        // and does not depend on tests that ran earlier in the same JVM.
        MainActivity::class.java.getDeclaredField("currentPage").apply { isAccessible = true }.setInt(null, 0)
        val main = StartFixture.openDashboard().get()
        StartFixture.idle()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tap_to_reload_main).visibility)
        // The featured pager holds five cams when the database loads successfully.
        assertEquals(5, pager.adapter!!.count)

        val end = System.currentTimeMillis() + 15000        // first tick shows page 0, the next (5 s later) page 1
        // Polls in real time, sleeping 50 ms and then idling, until the page moves off 0 or 15 s
        // pass; the assertion below then fails if it never moved.
        while (pager.currentItem == 0 && System.currentTimeMillis() < end) { Thread.sleep(50); StartFixture.idle() }
        assertEquals(1, pager.currentItem)

        // getChildAt(0) is the first page view the pager holds, which is not necessarily the
        // current item.
        val page = pager.getChildAt(0)
        page.findViewById<View>(R.id.main_parent).performClick()
        assertEquals(Cam_Play::class.java.name, StartFixture.nextStarted(main).component!!.className)
        // Clicking a page must make that page's cam the current one in CamsConfig before the
        // player opens.
        assertEquals(page.findViewById<TextView>(R.id.main_cam_name).text, CamsConfig.getCurrentCam()!!.name)
    }

    @Test
    fun destroyedDashboardStopsSliding() {
        val controller = StartFixture.openDashboard()
        val pager = controller.get().findViewById<ViewPager>(R.id.viewpager)
        StartFixture.idle()
        controller.pause().stop().destroy()
        // The page is recorded after destroy, so any later change could only come from a slide
        // timer left running.
        val page = pager.currentItem
        Thread.sleep(5500)                                      // past the next 5 s tick
        StartFixture.idle()
        assertEquals(page, pager.currentItem)
    }

    @Test
    fun camsArrivingAfterOpeningFillPagerAndFailuresShowReload() {
        // Opened offline, the reload view is visible and the pager has no adapter yet.
        val main = StartFixture.openDashboard(online = false).get()
        val reload = main.findViewById<View>(R.id.tap_to_reload_main)
        assertEquals(View.VISIBLE, reload.visibility)
        assertNull(main.findViewById<ViewPager>(R.id.viewpager).adapter)

        reload.performClick()                                   // offline
        StartFixture.idle()
        assertEquals("Failed to load cams", ShadowToast.getTextOfLatestToast())

        StartFixture.setOnline(true)
        File(tmp.root, "db.json").writeText("{ not json")       // the database cannot be read
        // Clears the earlier toast so that the next assertion can only pass on a new failure
        // toast.
        ShadowToast.reset()
        reload.performClick()
        StartFixture.idle()
        assertEquals("Failed to load cams", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, reload.visibility)

        // Restoring the valid database is enough for the next reload to hide the reload view and
        // fill the pager.
        File(tmp.root, "db.json").writeText(StartFixture.DATABASE)
        reload.performClick()
        StartFixture.idle()
        assertEquals(View.GONE, reload.visibility)
        assertEquals(5, main.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
    }

    @Test
    fun cardsOpenTheirScreensAndDrawerItemsStartIntents() {
        val controller = StartFixture.openDashboard()
        val main = controller.get()
        // Maps each dashboard card to the activity class it must start.
        val cards = mapOf(R.id.liveEarthCamsCard to Live_Earth_Cams::class.java, R.id.liveEarthMapCard to LiveEarthMap::class.java,
            R.id.voiceNavigationCard to Voice_GPS_Navigation::class.java, R.id.routeFinderCard to Route_Finder::class.java,
            R.id.shareLocationCard to Share_Location::class.java, R.id.nearbyPlacesCard to Nearby_Places::class.java,
            R.id.weatherCard to Weather::class.java, R.id.savedLocationsCard to Saved_Locations::class.java)
        for ((card, screen) in cards) {
            main.click(card)
            // Two idle passes run before the started intent is read.
            StartFixture.idle(2)
            assertEquals(screen.name, StartFixture.nextStarted(main).component!!.className)
            // Pausing and resuming puts the dashboard back in the foreground before the next card
            // is clicked.
            controller.pause().resume()
        }
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.click(R.id.menuButton)
        // settle lets the drawer finish moving before isDrawerOpen is checked; the menu button
        // toggles the drawer.
        StartFixture.settle(main)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.click(R.id.menuButton)
        StartFixture.settle(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        main.click(R.id.moreAppsItem)
        assertEquals(main.getString(R.string.more_app_link), StartFixture.nextStarted(main).dataString)
        main.click(R.id.rateUsItem)
        // The rate item opens the store details page for the app's own package name.
        assertEquals("market://details?id=${main.packageName}", StartFixture.nextStarted(main).dataString)
        main.click(R.id.shareAppItem)
        val share = StartFixture.nextStarted(main)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${main.packageName}"))

        main.click(R.id.privacyPolicyItem)
        // The privacy item's dialog is checked by StartFixture against the policy address.
        StartFixture.checkPrivacyDialog("https://sites.google.com/view/live-earth-cam-hd/home")
    }

    @Test
    fun backClosesDrawerThenExitDialogRatesOrThanksAndExits() {
        val main = StartFixture.openDashboard().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.click(R.id.menuButton)
        StartFixture.settle(main)
        // With the drawer open, the first back press only closes the drawer and shows no exit
        // dialog.
        main.onBackPressed()
        StartFixture.settle(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The exit dialog's ad slot must already hold at least one view.
        assertTrue(dialog.findViewById<FrameLayout>(R.id.exit_layout_admob).childCount > 0)
        // A rating of 3 only shows a thank-you toast; a rating of 5 opens the store page and
        // dismisses the dialog.
        dialog.findViewById<RatingBar>(R.id.rate_us).rating = 3f
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<RatingBar>(R.id.rate_us).rating = 5f
        assertEquals("market://details?id=${main.packageName}", StartFixture.nextStarted(main).dataString)
        assertFalse(dialog.isShowing)

        main.onBackPressed()
        StartFixture.idle(2)
        val second = ShadowDialog.getLatestDialog()
        // "No" dismisses the second dialog but leaves the dashboard running; "Yes" on a third
        // dialog finishes it.
        second.findViewById<View>(R.id.no_option).performClick()
        assertFalse(second.isShowing)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_option).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun bannerAndNativeSlotFilledOnResume() {
        // Opened offline, the native slot is hidden and the banner container is empty.
        val controller = StartFixture.openDashboard(online = false)
        val main = controller.get()
        val native = main.findViewById<FrameLayout>(R.id.amNativeDbTop)
        assertEquals(View.GONE, native.visibility)
        assertEquals(0, main.findViewById<FrameLayout>(R.id.bannerContainer).childCount)

        StartFixture.setOnline(true)
        // The first resume after going online adds one banner view and starts the native load
        // while the slot stays hidden.
        controller.pause().resume()
        StartFixture.idle()
        assertEquals(1, main.findViewById<FrameLayout>(R.id.bannerContainer).childCount)
        assertEquals(View.GONE, native.visibility)            // nothing loaded yet: hidden, loads start
        // On the next resume the loaded native ad is shown in the slot.
        controller.pause().resume()
        assertEquals(View.VISIBLE, native.visibility)
        assertTrue(native.childCount > 0)
    }

    @Test
    fun dashboardOpenedFromSplashLogsItsOpenEvent() {
        StartFixture.openDashboard(online = false)
        // As written: the splash has already stored OPEN = 2, so the dashboard logs SODB (FODB cannot fire).
        assertEquals(listOf("FOSA", "SOSA", "SODB"), StartFixture.analyticsEvents())
    }

    @Test
    fun interstitialShowsOnEveryCappingThClick() {
        // Every quoted "2" in the remote config becomes "3", and the expected pattern puts an
        // interstitial on clicks 3 and 6.
        File(tmp.root, "rc.json").writeText(StartFixture.REMOTE_CONFIG.replace("\"2\"", "\"3\""))
        val controller = StartFixture.openDashboard()
        val main = controller.get()
        // A click counts as showing an interstitial when no intent is started after the first
        // idle; in that case Weather must start after two more idle passes.
        val shown = (1..6).map {
            main.click(R.id.weatherCard)
            StartFixture.idle()
            val immediate = StartFixture.nextStarted(main) != null
            StartFixture.idle(2)
            if (!immediate) assertEquals(Weather::class.java.name, StartFixture.nextStarted(main).component!!.className)
            controller.pause().resume()
            !immediate
        }
        assertEquals(listOf(false, false, true, false, false, true), shown)
    }

    @Test
    fun catalogueFlattensInCategoryOrderSkippingMissingOnes() {
        // The animal entry is renamed to an unknown category and the city key to town, so neither
        // set of cams appears in the result.
        File(tmp.root, "db.json").writeText(StartFixture.DATABASE.replace("\"animal\"", "\"unknown\"")
            .replace("\"city\":[", "\"town\":["))
        CamsConfig.fetchCamsFromDatabase()
        StartFixture.idle()
        val cams = CamsConfig.getCamsItems()!!.map { it as CamItem }
        // The remaining categories are flattened in a fixed order: beach, airport, street,
        // highway, nature, port.
        assertEquals(listOf("Beach1", "Beach2", "Airport1", "Street1", "Highway1", "Nature1", "Port1"), cams.map { it.name })
        cams[0].run { assertEquals(listOf("Sand", "Land", "1.5", "2.5", "vid_Beach1"), listOf(city, country, lat, lon, videoId)) }
        assertEquals(5, CamsConfig.getBeachCamList().size)
        // The five beach picks must all be cams from the flattened catalogue, matched by both name
        // and url.
        assertTrue(CamsConfig.getBeachCamList().all { pick -> cams.any { it.name == pick.name && it.url == pick.url } })
    }
}
