/*
 * Runs the splash screen. It applies ad defaults, logs open-count analytics, starts background
 * data fetches when online, applies the stored or system language, and starts both AdMob and
 * AppLovin, whose callbacks fill the shared ad frame and preload native and interstitial ads. A
 * main-thread handler swaps the loading layout for the agreement section after SPLASH_DELAY
 * milliseconds, and onDestroy removes that pending task. If all four location and storage
 * permissions are granted, the start button hands off to an interstitial and MainActivity;
 * otherwise it opens PermissionActivity. Views are looked up through findCachedViewById, which
 * keeps each found view by id in viewCache.
 */
package com.example.liveearthcam.activities

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import app.ads.AppLovinAdManager
import app.ads.AdMobAdManager
import app.ads.AdManager
import app.data.CamsConfig
import app.data.NetworkUtils
import app.locale.LocaleActivity
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinUserService
import com.example.liveearthcam.MainActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import app.res.ViewIds
import app.prefs.PreferenceStore

@Suppress("DEPRECATION")
class Starting_Point : LocaleActivity() {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Views keyed by resource id, filled on demand by findCachedViewById.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Milliseconds before the agreement section replaces the loading layout: 3000 offline, raised
     * to 6000 in onCreate when a network is present.
     */
    private var SPLASH_DELAY = 3000
    /**
     * Bound to the main looper, so the delayed task runs on the thread that may touch views.
     */
    private val splashHandler = Handler(Looper.getMainLooper())
    lateinit var admobAdFrame: FrameLayout

    lateinit var context: Context
    lateinit var loadingLayout: LinearLayout
    lateinit var agreementSection: LinearLayout
    /**
     * Kept so onDestroy can remove the same Runnable that was posted.
     */
    private var hideLoadingTask: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any ad code below, which reads CamsConfig.adConfig.
        CamsConfig.applyAdConfigDefaults(this)

        setContentView(R.layout.activity_starting__point)

        // Must be assigned before the two event methods below, which use it with !!.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        showFirstOpenEvent()
        showSecondOpenEvent()

        // Fetches run on a plain background thread to keep network work off the main thread;
        // offline, nothing is fetched and the splash delay stays at 3000 ms.
        if (NetworkUtils.isConnectedToNetwork(this)) {
            Thread { initSdks() }.start()
        }

        // Example: a system locale of en_US gives "en_US", and splitting on the underscore keeps
        // "en"; a locale with no region stays whole.
        val systemLocale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).toString()
        val localeCode = systemLocale.split("_")[0]
        // The system language is used only when no language has been chosen (langCode).
        val selectedLanguage = PreferenceStore.getDefaultFile().getString("langCode", localeCode)
        setLanguage(selectedLanguage)
        // Must precede the ad SDK callbacks below, since onAdsInitialized reads the lateinit
        // admobAdFrame.
        bindViews()

        // The status is passed along, but onAdsInitialized does not read it.
        MobileAds.initialize(this) { status ->
            onAdsInitialized(status)
        }

        // Both ad SDKs are started, and each callback puts its own native ad into the same
        // admob_ad_frame.
        AppLovinSdk.initializeSdk(baseContext) { config ->
            onAppLovinInitialized(config)
        }

        if (NetworkUtils.isConnectedToNetwork(this)) {
            SPLASH_DELAY = 6000
        }
        // Removed again in onDestroy, so it does not run after this activity is gone.
        hideLoadingTask = Runnable { showAgreementSection() }
        splashHandler.postDelayed(hideLoadingTask!!, SPLASH_DELAY.toLong())

        // The as casts throw if the id is absent from the layout, because findCachedViewById then
        // returns null.
        val start = findCachedViewById(ViewIds.START_BUTTON) as Button
        start.setOnClickListener { onStartClicked(it) }

        val privacyLink = findCachedViewById(ViewIds.PRIVACY_LINK) as TextView
        privacyLink.setOnClickListener { onPrivacyClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        // A tap disabled start; coming back, e.g. from the permission screen, enables it again.
        (findCachedViewById(ViewIds.START_BUTTON) as Button).isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on onCreate having assigned hideLoadingTask before the activity is destroyed.
        splashHandler.removeCallbacks(hideLoadingTask!!)
    }

    /**
     * Runs off the main thread and issues the subscription and each fetch in sequence; whether a
     * fetch blocks is up to CamsConfig.
     */
    private fun initSdks() {
        subscribeToTopics()
        CamsConfig.fetchCamsFromDatabase()
        CamsConfig.fetchCamsVersion()
        CamsConfig.fetchAdsData()
        CamsConfig.fetchRemoteConfig(this, this)
    }

    /**
     * Shows the AdMob native ad in the frame, then preloads a fallback native, a native and two
     * interstitials, all from CamsConfig.adConfig.
     */
    private fun onAdsInitialized(initializationStatus: InitializationStatus) {
        AdManager.showAdMobNative(this, CamsConfig.adConfig, admobAdFrame)
        AdMobAdManager.controller.loadNativeAdFallback(this, CamsConfig.adConfig)
        AdMobAdManager.controller.loadNativeAd(this, CamsConfig.adConfig)
        AdMobAdManager.controller.loadInterstitialAd(this, CamsConfig.adConfig)
        AdMobAdManager.controller.loadSecondInterstitialAd(this, CamsConfig.adConfig)
    }

    private fun onAppLovinInitialized(sdkConfiguration: AppLovinSdkConfiguration) {
        // When the consent dialog applies, ads load only from the dialog's completion callback;
        // otherwise the same loads run at once, matching loadAdsAfterConsent.
        if (sdkConfiguration.consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {

            val userService: AppLovinUserService = AppLovinSdk.getInstance(this).userService
            userService.showConsentDialog(this) { loadAdsAfterConsent() }
        } else {
            AdManager.showAppLovinNative(
                this,
                CamsConfig.adConfig,
                findCachedViewById(R.id.admob_ad_frame) as FrameLayout
            )
            AppLovinAdManager.loadNativeSlotA(this, CamsConfig.adConfig)
            AppLovinAdManager.loadNativeSlotB(this, CamsConfig.adConfig)
            AppLovinAdManager.loadPrimaryInterstitial(this, CamsConfig.adConfig)
            AppLovinAdManager.loadSecondaryInterstitial(this, CamsConfig.adConfig)

        }
    }

    /**
     * Same sequence as the no-consent branch of onAppLovinInitialized, so a change to one needs
     * the same change in the other.
     */
    private fun loadAdsAfterConsent() {
        AdManager.showAppLovinNative(
            this,
            CamsConfig.adConfig,
            findCachedViewById(R.id.admob_ad_frame) as FrameLayout
        )
        AppLovinAdManager.loadNativeSlotA(this, CamsConfig.adConfig)
        AppLovinAdManager.loadNativeSlotB(this, CamsConfig.adConfig)
        AppLovinAdManager.loadPrimaryInterstitial(this, CamsConfig.adConfig)
        AppLovinAdManager.loadSecondaryInterstitial(this, CamsConfig.adConfig)
    }

    private fun bindViews() {
        // These are fields of this activity, so they go with it when it is destroyed.
        admobAdFrame = findViewById(R.id.admob_ad_frame)
        context = this
        loadingLayout = findViewById(R.id.loading_layout)
        agreementSection = findViewById(R.id.agreement_section)
        // Forces the ad frame visible, whatever the layout declares.
        admobAdFrame.visibility = View.VISIBLE
    }

    private fun showFirstOpenEvent() {
        // A missing key reads as 1, so the first launch logs FOSA and stores 2, which keeps this
        // branch from firing again while OPEN stays 2.
        if (PreferenceStore.getDefaultFile().readInt("OPEN", 1) == 1) {
            PreferenceStore.getDefaultFile().writeInt("OPEN", 2)
            val bundle = Bundle()
            bundle.putString("FOSA", "FIRST OPEN FIRST START")
            firebaseAnalytics!!.logEvent("FOSA", bundle)
        }
    }

    private fun showSecondOpenEvent() {
        // Logs SOSA whenever the stored OPEN value is 2.
        if (PreferenceStore.getDefaultFile().readSavedInt("OPEN") == 2) {
            val bundle = Bundle()
            bundle.putString("SOSA", "SECOND OPEN SECOND START")
            firebaseAnalytics!!.logEvent("SOSA", bundle)
        }
    }

    /**
     * Run by the delayed task: hides the loading layout and shows the agreement section in its
     * place.
     */
    private fun showAgreementSection() {
        loadingLayout.visibility = View.GONE
        agreementSection.visibility = View.VISIBLE
    }

    private fun onStartClicked(view: View) {
        val start = findCachedViewById(ViewIds.START_BUTTON) as Button
        // Disabled at once so repeated taps do not start a second ad or activity.
        start.isEnabled = false
        // All four location and storage permissions must be granted; if any one is missing,
        // PermissionActivity is opened instead.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // MainActivity is started from the callback handed to AdManager.loadInterstitial, with
            // OPEN_CHECK set to YES, a new task, and any activities above an existing MainActivity
            // cleared.
            AdManager.loadInterstitial(
                this, CamsConfig.adConfig
            ) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("OPEN_CHECK", "YES")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        } else {
            startActivity(Intent(this, PermissionActivity::class.java))
        }
    }

    private fun onPrivacyClicked(view: View) {
        showPrivacyDialog()
    }

    /**
     * Builds an untitled dialog whose web view starts loading the policy page; PrivacyPageClient
     * then reveals the page and hides the progress bar once loading finishes.
     */
    private fun showPrivacyDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.privacy_dialog)
        val window = dialog.window
        val body = dialog.findViewById<WebView>(R.id.webview_privacy)
        val progress = dialog.findViewById<ProgressBar>(R.id.progress_webview)
        val url = "https://privacy-policy.example/home"
        body.loadUrl(url)
        body.webViewClient = PrivacyPageClient(body, progress)
        dialog.findViewById<ImageButton>(ViewIds.privacyCloseButton)
            .setOnClickListener { dismissDialogOnClick(dialog, it) }
        // Matching the parent in both directions makes the dialog cover the screen, and the
        // transparent background leaves only the layout's own content visible.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Subscribes to the release topic and drops the debug topic; only the subscribe result is
     * reported, through TopicSubscribeListener.
     */
    private fun subscribeToTopics() {
        Log.d("subscribeToTopic", "subscribeToTopic")
        FirebaseMessaging.getInstance().subscribeToTopic("apptrick_lec")
            .addOnCompleteListener(TopicSubscribeListener())
        FirebaseMessaging.getInstance().unsubscribeFromTopic("apptrick_lec_debug")
    }

    // Looks up a view by id, caching only views that were found.
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        /**
         * Checks isShowing first, so a tap on a dialog that is already dismissed does nothing.
         */
        private fun dismissDialogOnClick(dialog: Dialog, v: View) {
            if (dialog.isShowing()) {
                dialog.dismiss()
            }
        }
    }
}
