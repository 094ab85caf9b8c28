/*
 * Runs the dashboard screen: a paged cam slideshow, a navigation drawer, a grid of feature cards
 * that each open another screen, and the ad placements around them. On create it logs open-count
 * analytics and binds the pager and the tap-to-reload layout into companion fields. It then either
 * fills the pager from the cams list held by CamsConfig, or shows the reload layout and waits for
 * a cams broadcast, which CamsReceiver handles. Feature cards are disabled when tapped and
 * re-enabled in onResume, and most screen launches run inside the callback given to
 * AdManager.showInterstitialWithFrequency. The slide timer and the receiver are released in
 * onDestroy.
 */
package com.example.liveearthcam

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import app.ads.AdMobAdManager
import app.ads.AdManager
import app.adapter.CamPagerAdapter
import app.data.CamsConfig
import app.data.AppUtils
import app.locale.LocaleActivity
import com.example.liveearthcam.activities.Language
import com.example.liveearthcam.activities.LiveEarthMap
import com.example.liveearthcam.activities.Live_Earth_Cams
import com.example.liveearthcam.activities.Nearby_Places
import com.example.liveearthcam.activities.Route_Finder
import com.example.liveearthcam.activities.Saved_Locations
import com.example.liveearthcam.activities.Share_Location
import com.example.liveearthcam.activities.Voice_GPS_Navigation
import com.example.liveearthcam.activities.Weather
import com.google.firebase.analytics.FirebaseAnalytics
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import java.util.Timer
import java.util.TimerTask
import app.res.ViewIds
import app.prefs.PreferenceStore

/**
 * Part of the dashboard state lives in the companion object, so the nested CamsReceiver can reach
 * the pager without a reference to the activity.
 */
class MainActivity : LocaleActivity() {
    /**
     * Registered in onCreate, then unregistered either in onCreate itself when cams are already
     * present, or in onDestroy.
     */
    private var camsReceiver: CamsReceiver? = null
    private var analytics: FirebaseAnalytics? = null

    /**
     * Holds the pager, reload layout, page index and timer statically, so CamsReceiver and the
     * slide task can use them without an activity instance. Each newly created MainActivity
     * overwrites pager and reloadLayout.
     */
    companion object {
        var pager: ViewPager? = null
            private set
        /**
         * Index of the next page to show. Because it is static, it persists across activity
         * instances.
         */
        private var currentPage = 0
        var reloadLayout: LinearLayout? = null
            private set
        private var slideTimer: Timer? = null

        /**
         * Shows currentPage, then increments it, wrapping to 0 once it reaches 5, so pages 0 to 4
         * are cycled. With currentPage at 4, the pager shows page 4 and the index becomes 5; the
         * next tick resets it and shows page 0. It dereferences pager with !!, so it throws if
         * pager is null.
         */
        private fun advanceSlide() {
            if (currentPage == 5) {
                currentPage = 0
            }
            pager!!.setCurrentItem(currentPage++, true)
        }

        // Moves the cam pager to the next page every 5 seconds on the main thread
        fun startAutoSlide() {
            // Handler() binds to the looper of the calling thread, so startAutoSlide must be
            // called on the main thread for the posted advance to run there. Both callers here,
            // onCreate and CamsReceiver.onReceive, run on the main thread.
            val handler = Handler()
            val runnable = Runnable { advanceSlide() }
            // The previous timer is cancelled, so a reload or a new dashboard does not add a second one.
            slideTimer?.cancel()
            val timer = Timer().also { slideTimer = it }
            // With delay 0 and period 5000 ms, the first advance is posted at once, then one every
            // 5 seconds until the timer is cancelled.
            timer.schedule(
                SlideTimerTask(
                    handler,
                    runnable
                ), 0, 5000
            )
        }

        /**
         * Runs on the Timer's background thread and only forwards the runnable to the handler,
         * because views cannot be changed from that thread.
         */
        class SlideTimerTask(
            private val handler: Handler,
            private val runnable: Runnable
        ) : TimerTask() {
            override fun run() {
                handler.post(runnable)
            }
        }
    }

    /**
     * Starts the interstitial flow with the map launch as its callback, then disables the cards
     * after that call returns; onResume re-enables them.
     */
    private fun openLiveEarthMap(v: View) {
        AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
            val intent = Intent(this, LiveEarthMap::class.java)
            startActivity(intent)
        }
        disableCards()
    }

    /**
     * Shows a full-screen, untitled dialog whose WebView loads the privacy policy page. The
     * progress bar stays visible until PrivacyWebViewClient reports the page finished, and the
     * close button dismisses the dialog through dismissDialog.
     */
    private fun showPrivacyDialog() {
        val privacyDialog = Dialog(this)
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        privacyDialog.setContentView(R.layout.privacy_dialog)
        privacyDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        privacyDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val webView = privacyDialog.findViewById<View>(R.id.webview_privacy) as WebView
        val progressBar = privacyDialog.findViewById<View>(R.id.progress_webview) as ProgressBar
        webView.loadUrl("https://sites.google.com/view/live-earth-cam-hd/home")
        webView.webViewClient = PrivacyWebViewClient(webView, progressBar)
        val close = privacyDialog.findViewById<View>(ViewIds.privacyCloseButton) as ImageButton
        close.setOnClickListener { v -> dismissDialog(privacyDialog, v) }
        privacyDialog.show()
    }

    /**
     * Dismisses only while the dialog is still showing, so a repeated tap on close does nothing.
     */
    private fun dismissDialog(dialog: Dialog, v: View) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Swaps the spinner for the WebView once a page finishes loading. Later calls for further
     * loads just reapply the same visibility.
     */
    class PrivacyWebViewClient(private val webView: WebView, private val progressBar: ProgressBar) :
        WebViewClient(){
        override fun onPageFinished(view: WebView?, url: String?) {
            webView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Disables all ten feature cards, so further taps are ignored while an interstitial or the
     * next screen is on its way. enableCards in onResume undoes this when the user returns.
     */
    private fun disableCards() {
        (findViewById<View>(ViewIds.liveEarthCamsCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.liveEarthMapCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.voiceNavigationCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.routeFinderCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.shareLocationCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.nearbyPlacesCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.weatherCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.savedLocationsCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.moreAppsCard) as CardView).isEnabled = false
        (findViewById<View>(ViewIds.shareAppCard) as CardView).isEnabled = false
    }

    /**
     * Mirror of disableCards, called from onResume. A card added to one list must also be added to
     * the other, or it stays disabled after its first tap.
     */
    private fun enableCards() {
        (findViewById<View>(ViewIds.liveEarthCamsCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.liveEarthMapCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.voiceNavigationCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.routeFinderCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.shareLocationCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.nearbyPlacesCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.weatherCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.savedLocationsCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.moreAppsCard) as CardView).isEnabled = true
        (findViewById<View>(ViewIds.shareAppCard) as CardView).isEnabled = true
    }

    /**
     * Builds the exit dialog with a native ad slot, a rating bar and yes/no buttons. Nothing is
     * kept between calls: the dialog and its listeners are created anew each time back reaches it.
     */
    private fun showExitDialog() {
        val exitDialog = Dialog(this)
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitDialog.setContentView(R.layout.exit_dialog_layout)
        exitDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        exitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val yesOption = exitDialog.findViewById<View>(R.id.yes_option) as Button
        val noOption = exitDialog.findViewById<View>(R.id.no_option) as Button
        val nativeAdLayoutExitDialog = exitDialog.findViewById<View>(R.id.exit_layout_admob) as FrameLayout

        // Fills the dialog's FrameLayout with a native ad, using the same shared ad config as the
        // rest of the screen.
        AdManager.prepareNativeAd(
            this,
            CamsConfig.adConfig,
            nativeAdLayoutExitDialog
        )
        Log.d("FB_JAVA", "...Check For Mediation... ")

        val ratingBar = exitDialog.findViewById<View>(R.id.rate_us) as RatingBar
        // Only ratings above 4.0, such as 4.5 or 5, open the store listing and close the dialog. A
        // rating of 4 or less shows a thank-you toast and leaves the dialog open.
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating > 4.0f) {
                    rateApp()
                    exitDialog.dismiss()
                } else {
                    AppUtils.showToast(
                        ApplicationClass.getInstance(),
                        "Thank you for your feedback."
                    )
                }
            }
        // Yes closes the dialog and calls finishAffinity, which finishes this activity and every
        // activity below it in the same task.
        yesOption.setOnClickListener { v ->
            exitDialog.dismiss()
            finishAffinity()
        }
        noOption.setOnClickListener { v -> exitDialog.dismiss() }
        exitDialog.show()
    }

    private fun openLanguage(v: View) {
        AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
            val intent = Intent(this, Language::class.java)
            startActivity(intent)
        }
    }

    /**
     * Wires every drawer item and feature card. It dereferences pager and reloadLayout with !!, so
     * onCreate must assign both before calling it.
     */
    private fun setupClickListeners() {
        // Asks CamsConfig to fetch cams again; the pager only changes when CamsReceiver gets a
        // broadcast.
        reloadLayout!!.setOnClickListener { v: View ->
            CamsConfig.fetchCamsFromDatabase()
        }

        pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        (findViewById<View>(ViewIds.menuButton) as ImageButton).setOnClickListener { v: View ->
            val drawer =
                findViewById<View>(ViewIds.drawerLayout) as DrawerLayout
            // The menu button toggles the start drawer: it closes the drawer if open, otherwise
            // opens it.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers()
            } else {
                drawer.openDrawer(GravityCompat.START)
            }
        }
        (findViewById<View>(ViewIds.rateUsItem) as LinearLayout).setOnClickListener { v: View ->
            closeDrawer()
            rateApp()
        }
        (findViewById<View>(ViewIds.moreAppsItem) as LinearLayout).setOnClickListener { v: View ->
            closeDrawer()
            openMoreApps()
        }
        (findViewById<View>(ViewIds.privacyPolicyItem) as LinearLayout).setOnClickListener(
            View.OnClickListener { v: View? ->
                closeDrawer()
                showPrivacyDialog()
            })
        (findViewById<View>(ViewIds.languageItem) as LinearLayout).setOnClickListener(
            View.OnClickListener { v: View? ->
                closeDrawer()
                AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                    val intent = Intent(this, Language::class.java)
                    startActivity(intent)
                }
            })
        (findViewById<View>(ViewIds.shareAppItem) as LinearLayout).setOnClickListener { v: View ->
            closeDrawer()
            shareApp()
        }
        (findViewById<View>(ViewIds.liveEarthCamsCard) as CardView).setOnClickListener { v: View ->
            disableCards()
            // Cards are disabled before the interstitial flow starts, because a disabled view
            // ignores clicks; a second tap cannot launch again while the ad is pending.
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                val intent = Intent(this, Live_Earth_Cams::class.java)
                startActivity(intent)
            }
        }
        (findViewById<View>(ViewIds.liveEarthMapCard) as CardView).setOnClickListener { view: View ->
            openLiveEarthMap(
                view
            )
        }
        (findViewById<View>(ViewIds.voiceNavigationCard) as CardView).setOnClickListener { v: View ->
            disableCards()
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                val intent = Intent(this, Voice_GPS_Navigation::class.java)
                startActivity(intent)
            }
        }
        (findViewById<View>(ViewIds.routeFinderCard) as CardView).setOnClickListener { v: View ->
            disableCards()
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                val intent = Intent(this, Route_Finder::class.java)
                startActivity(intent)
            }
        }
        (findViewById<View>(ViewIds.shareLocationCard) as CardView).setOnClickListener { v: View ->
            disableCards()
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                val intent = Intent(this, Share_Location::class.java)
                startActivity(intent)
            }
        }
        (findViewById<View>(ViewIds.nearbyPlacesCard) as CardView).setOnClickListener { v: View ->
            disableCards()
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                val intent = Intent(this, Nearby_Places::class.java)
                startActivity(intent)
            }
        }
        (findViewById<View>(ViewIds.weatherCard) as CardView).setOnClickListener { v: View ->
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                val intent = Intent(this, Weather::class.java)
                startActivity(intent)
            }
            // Unlike most cards, this handler disables the cards after the interstitial call
            // returns rather than before it.
            disableCards()
        }
        (findViewById<View>(ViewIds.savedLocationsCard) as CardView).setOnClickListener { v: View ->
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                val intent = Intent(this, Saved_Locations::class.java)
                startActivity(intent)
            }
        }

        (findViewById<View>(ViewIds.moreAppsCard) as CardView).setOnClickListener { v: View ->
            disableCards()
            // More apps and share app skip the interstitial: they disable the cards and fire their
            // intents directly.
            openMoreApps()
        }
        (findViewById<View>(ViewIds.shareAppCard) as CardView).setOnClickListener { v: View ->
            disableCards()
            shareApp()
        }
    }

    /**
     * Sends a plain-text ACTION_SEND intent whose link is built by appending this app's package
     * name to a store URL, so it follows the installed package id. Any failure, such as no app
     * handling the intent, is only printed.
     */
    fun shareApp() {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.action = Intent.ACTION_SEND
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "Download this great app at: https://play.google.com/store/apps/details?id=" + this.packageName
            )
            intent.type = "text/plain"
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeDrawer() {
        val drawer = findViewById<View>(ViewIds.drawerLayout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        }
    }

    /**
     * Opens the address stored in the more_app_link string resource with ACTION_VIEW. A missing
     * handler or a malformed value is printed and otherwise ignored.
     */
    fun openMoreApps() {
        try {
            val moreAppIntent = Intent(Intent.ACTION_VIEW)
            moreAppIntent.data =
                Uri.parse(this.getString(R.string.more_app_link))
            startActivity(moreAppIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the market-scheme details page for this package, which needs a store app on the
     * device. Without one, ActivityNotFoundException is caught and printed, and nothing is shown.
     */
    fun rateApp() {
        try {
            val rateIntent = Intent(Intent.ACTION_VIEW)
            rateIntent.data = Uri.parse("market://details?id=" + this.packageName)
            startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back first closes an open drawer. Only with the drawer closed does it run the interstitial
     * flow and then show the exit dialog from its callback, so back alone never finishes the
     * activity.
     */
    override fun onBackPressed() {
        val drawer = findViewById<View>(ViewIds.drawerLayout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawers()
        else {
            AdManager.showInterstitialWithFrequency(this, CamsConfig.adConfig) {
                showExitDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        analytics = FirebaseAnalytics.getInstance(this@MainActivity)

        // Ad defaults are applied here, before any ad call below or in onResume reads
        // CamsConfig.adConfig.
        CamsConfig.applyAdConfigDefaults(this@MainActivity)

        // toString() turns a missing extra into the text "null", so only an explicit YES enters
        // this block.
        if (intent.getStringExtra("OPEN_CHECK").toString() == "YES") {
            // An OPEN value of 1, which is also the default when none is stored, logs the
            // first-open event. Otherwise, a count of 2 logs the second-open event, and any other
            // value logs nothing.
            if (PreferenceStore.getInstance()
                    .getInt("OPEN", 1) == 1
            ) {
                val abFirst = Bundle()
                abFirst.putString("FODB", "FIRST OPEN DASHBOARD")
                analytics!!.logEvent("FODB", abFirst)
            } else if (PreferenceStore.getInstance()
                    .getCount("OPEN") == 2
            ) {
                val abSecond = Bundle()
                abSecond.putString("SODB", "SECOND OPEN DASHBOARD")
                analytics!!.logEvent("SODB", abSecond)
            }
        }

        // Stored in the companion so that CamsReceiver and the slide timer can reach them. This
        // assignment must come before setupClickListeners.
        pager = findViewById(R.id.viewpager)
        reloadLayout = findViewById(R.id.tap_to_reload_main)

        // Registered before the cams list is checked, so a broadcast sent while the list is empty
        // still reaches this screen.
        camsReceiver = CamsReceiver()
        registerReceiver(camsReceiver, IntentFilter("main.screen.cams"))

        setupClickListeners()

        PreferenceStore.getInstance().putLong("cams_version", 1)

        CamsConfig.getTimer()

        // With cams already loaded, the pager is filled at once and the receiver is unregistered,
        // since no broadcast is needed. camsReceiver still holds its reference, which is why
        // onDestroy wraps its own unregister call.
        if (CamsConfig.getBeachCamList() != null && CamsConfig.getBeachCamList().size > 0) {
            reloadLayout!!.visibility = View.GONE
            pager!!.adapter = CamPagerAdapter(this)
            startAutoSlide()
            if (camsReceiver != null){
                unregisterReceiver(camsReceiver)
            }

        } else {
            // With no cams, the reload layout stays visible until a broadcast with data true
            // arrives; tapping it asks for a new fetch.
            reloadLayout!!.visibility = View.VISIBLE
        }
        (findViewById<View>(ViewIds.languageButton) as ImageView).setOnClickListener { v -> openLanguage(v) }
    }

    override fun onDestroy() {
        // The slide timer would keep moving this screen's pager after it is gone.
        slideTimer?.cancel()
        if (camsReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is the case when onCreate already unregistered it. The catch
            // absorbs that.
            try {
                unregisterReceiver(camsReceiver)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        super.onDestroy()
    }

    /**
     * Runs on each return to the dashboard: it re-enables the cards disabled by a tap, then
     * reloads the banner and the top native ad.
     */
    override fun onResume() {
        super.onResume()

        enableCards()
        Log.d("ONRESUME_MAIN", "onResume: ")

        var frameLayout = findViewById<FrameLayout>(ViewIds.bannerContainer)
        AdMobAdManager.controller.loadBannerAd(
            this@MainActivity,
            CamsConfig.adConfig,
            frameLayout
        )

        val layoutNative = findViewById<FrameLayout>(ViewIds.amNativeDbTop)

        // The callback's flag decides whether the native container is shown or set to GONE, so no
        // empty gap is left when the flag is false.
        AdManager.prepareNativeAdWithCallback(
            this,
            CamsConfig.adConfig,
            layoutNative
        ) { show: Boolean ->
            if (show) {
                findViewById<FrameLayout>(ViewIds.amNativeDbTop).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(ViewIds.amNativeDbTop).visibility = View.GONE
            }
        }
    }

    /**
     * Static nested receiver, so it reaches the screen only through the companion's pager and
     * reloadLayout. onReceive runs on the main thread, as startAutoSlide requires.
     */
    class CamsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The else pairs with the inner check. When data is true, the pager is filled; when
            // data is false, missing or not a Boolean, the reload layout and a toast are shown. A
            // broadcast with no extras changes nothing, and a null intent or context throws
            // through !!.
            if (intent!!.extras != null) if (intent.extras!!["data"] == true) {
                reloadLayout!!.visibility = View.GONE
                pager!!.adapter = CamPagerAdapter(context!!)
                startAutoSlide()
            } else {
                reloadLayout!!.visibility = View.VISIBLE
                Toast.makeText(context, "Failed to load cams", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
