/*
 * Loads and shows AppLovin MAX banners, two interstitials and native ads, using the loading dialog
 * of AdMobAdManager's controller. Each load function checks the network, a non-empty unit id and
 * the disabled flag, builds a fresh SDK object and stores the result in companion fields from the
 * SDK listener. The show functions read those fields. Interstitials show after a 1500 ms dialog
 * and reload on hide or display failure. Native slots A and B are marked shown when displayed and
 * refilled in the background, and a separate callback-driven native ad is kept for
 * showNativeAdCallback. Nothing here limits request counts.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import databinding.BannerBinding
import model.AdConfig
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

/**
 * All ad state lives in the companion object, so every caller shares the same two interstitials,
 * the two native slots and the native ad loaded by loadNativeWithCallback.
 */
class AppLovinAdManager(

) {     companion object {
        /**
         * Each field holds the most recently created interstitial object. The load functions
         * replace it, and showInterstitial clears it after hide or display failure.
         */
        var primaryInterstitial: MaxInterstitialAd? = null
        var secondaryInterstitial: MaxInterstitialAd? = null

        /**
         * Filled only by loadNativeWithCallback. nativeView is the view that showNativeAdCallback
         * places, and nativeAdCallback only decides whether it does.
         */
        var nativeAdCallback: MaxAd? = null
        var nativeView: MaxNativeAdView? = null

        /**
         * Slots A and B each pair an ad with its view. The view is what gets added to a container,
         * while the ad reference only gates display.
         */
        var nativeAdSlotA: MaxAd? = null
        var nativeAdSlotB: MaxAd? = null

        var nativeViewSlotA: MaxNativeAdView? = null
        var nativeViewSlotB: MaxNativeAdView? = null

        /**
         * The shown flags stop one loaded ad from being placed twice. Only the success callbacks
         * of loadNativeSlotA and loadNativeSlotB reset them.
         */
        var isSlotOneShown = false
        var isSlotTwoShown = false
        /**
         * True from the loadAd call until the matching success or failure callback of that slot's
         * loader.
         */
        var isSlotOneLoading = false
        var isSlotTwoLoading = false

        /**
         * Tries primaryInterstitial first, then secondaryInterstitial. adEvent gets false at once
         * when neither is ready, true after a shown ad is hidden, and false when the ad fails to
         * display, which also drops and reloads that ad.
         */
        fun showInterstitial(activity: Activity, adData: AdConfig, adEvent: (Boolean) -> Unit) {
            // isReady is checked too, because the load functions assign the object before loadAd
            // runs, so it is non-null while still loading.
            if (primaryInterstitial != null && primaryInterstitial!!.isReady) {
                // The listener is replaced on every call, so the hide callback fires the adEvent
                // of the latest caller.
                primaryInterstitial?.setListener(object : MaxAdListener {
                    // True is reported before clearing and reloading, so code in adEvent still
                    // sees the old primary object.
                    override fun onAdHidden(ad: MaxAd?) {
                        adEvent.invoke(true)
                        // The reference is cleared before reloading, so a second showInterstitial
                        // during the reload falls through to secondaryInterstitial or reports
                        // false.
                        primaryInterstitial = null
                        loadPrimaryInterstitial(activity, adData)
                    }

                    override fun onAdClicked(ad: MaxAd?) {}

                    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                        adEvent.invoke(false)
                        primaryInterstitial = null
                        // Reloads into the same primary field, so a later showInterstitial can use
                        // it once isReady turns true.
                        loadPrimaryInterstitial(activity, adData)
                    }

                    override fun onAdDisplayed(ad: MaxAd?) {}

                    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {}

                    override fun onAdLoaded(ad: MaxAd?) {}
                })
                // The dialog stays up for 1500 ms. showPrimaryInterstitial hides it just before
                // showAd and reads the ad reference again at that point, not here.
                AdMobAdManager.controller.showLoadingDialog(activity)
                // Keep the loading dialog up briefly before the ad is shown
                Handler(Looper.getMainLooper()).postDelayed({
                    showPrimaryInterstitial()
                }, 1500)
            } else if(secondaryInterstitial != null && secondaryInterstitial!!.isReady) {
                secondaryInterstitial?.setListener(object : MaxAdListener {
                    override fun onAdHidden(ad: MaxAd?) {
                        adEvent.invoke(true)
                        secondaryInterstitial = null
                        loadSecondaryInterstitial(activity, adData)
                    }

                    override fun onAdClicked(ad: MaxAd?) {}

                    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                        adEvent.invoke(false)
                        secondaryInterstitial = null
                        loadSecondaryInterstitial(activity, adData)
                    }

                    override fun onAdDisplayed(ad: MaxAd?) {}

                    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {}

                    override fun onAdLoaded(ad: MaxAd?) {}
                })

                // Same 1500 ms dialog delay as the primary path, using the AdMob controller's
                // dialog.
                AdMobAdManager.controller.showLoadingDialog(activity)
                Handler(Looper.getMainLooper()).postDelayed({
                    showSecondaryInterstitial()
                }, 1500)
            } else {
                // Unlike AdMobAdManager.showInterstitialOrLoad, no load is started when neither ad
                // is ready, so new ads arrive only after the caller runs a load function.
                adEvent.invoke(false)
            }
        }

        /**
         * Uses ?. because the reference may have been cleared between scheduling and running.
         */
        private fun showPrimaryInterstitial() {
            // If the reference was cleared during the delay, the dialog still closes but no ad
            // shows, and the adEvent in that listener never fires.
            AdMobAdManager.controller.dismissLoadingDialog()
            primaryInterstitial?.showAd()
        }

        /**
         * Same as showPrimaryInterstitial, reading secondaryInterstitial when it runs.
         */
        private fun showSecondaryInterstitial() {
            AdMobAdManager.controller.dismissLoadingDialog()
            secondaryInterstitial?.showAd()
        }

        /**
         * Shows slot A if it holds an unshown ad, otherwise slot B. When neither qualifies, the
         * container is left untouched. After showing, the used slot is refilled in the background.
         */
        fun displayNativeSlotA(activity: Activity, adData: AdConfig, container: FrameLayout) {
            // The binding is inflated before the slot checks and simply dropped when neither slot
            // qualifies.
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val bannerBinding = BannerBinding.inflate(inflater)
            // A view may have only one parent, so the cached native view is detached from its
            // previous container before being added here. Without that, addView would throw
            // IllegalStateException.
            if (nativeAdSlotA != null && !isSlotOneShown) {
                (nativeViewSlotA?.parent as ViewGroup?)?.removeView(nativeViewSlotA)
                // Color.parseColor throws IllegalArgumentException unless ctaColor is a valid
                // color string such as "#RRGGBB" or "#AARRGGBB".
                nativeViewSlotA!!.findViewById<Button>(R.id.cta_button).backgroundTintList = ColorStateList.valueOf(Color.parseColor(adData.ctaColor))
                bannerBinding.adContainer.removeAllViews()
                // The native view goes inside the BannerBinding wrapper, and only the wrapper root
                // is added to container.
                bannerBinding.adContainer.addView(nativeViewSlotA)
                container.removeAllViews()
                container.addView(bannerBinding.root)
                container.visibility = View.VISIBLE
                // The shown flag blocks reuse of this ad until the success callback in
                // loadNativeSlotA swaps in a new ad and clears it.
                isSlotOneShown = true
                // Slot A is refilled right after display. Until that load succeeds, the next call
                // falls through to slot B or shows nothing.
                loadNativeSlotA(activity, adData)
            } else if (nativeAdSlotB != null && !isSlotTwoShown) {
                (nativeViewSlotB?.parent as ViewGroup?)?.removeView(nativeViewSlotB)
                // The CTA button is tinted on every display from adData.ctaColor, so the colour
                // follows the AdConfig passed to this call, not the one used at load time.
                nativeViewSlotB!!.findViewById<Button>(R.id.cta_button).backgroundTintList = ColorStateList.valueOf(Color.parseColor(adData.ctaColor))
                bannerBinding.adContainer.removeAllViews()
                bannerBinding.adContainer.addView(nativeViewSlotB)
                container.removeAllViews()
                container.addView(bannerBinding.root)
                container.visibility = View.VISIBLE
                isSlotTwoShown = true
                // Example: slot A is shown and slot B is fresh. B is placed and both flags are now
                // set, so the next call shows nothing until a reload succeeds.
                loadNativeSlotB(activity, adData)
            }
        }

        /**
         * Uses the same slot order as displayNativeSlotA, but reports true once a view is placed
         * and false when both slots are empty or already shown.
         */
        fun displayNativeSlotAWithCallback(
            activity: Activity,
            adData: AdConfig,
            container: FrameLayout,
            adLoaded: (Boolean) -> Unit
        ) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val bannerBinding = BannerBinding.inflate(inflater)
            // Same two-slot order. adLoaded fires after the view is attached and before the refill
            // starts.
            if ((nativeAdSlotA != null && !isSlotOneShown)) {
                (nativeViewSlotA?.parent as ViewGroup?)?.removeView(nativeViewSlotA)
                nativeViewSlotA!!.findViewById<Button>(R.id.cta_button).backgroundTintList = ColorStateList.valueOf(Color.parseColor(adData.ctaColor))
                bannerBinding.adContainer.removeAllViews()
                bannerBinding.adContainer.addView(nativeViewSlotA)
                container.removeAllViews()
                container.addView(bannerBinding.root)
                container.visibility = View.VISIBLE
                isSlotOneShown = true
                adLoaded.invoke(true)
                loadNativeSlotA(activity, adData)
            } else if (nativeAdSlotB != null && !isSlotTwoShown) {
                (nativeViewSlotB?.parent as ViewGroup?)?.removeView(nativeViewSlotB)
                nativeViewSlotB!!.findViewById<Button>(R.id.cta_button).backgroundTintList = ColorStateList.valueOf(Color.parseColor(adData.ctaColor))
                bannerBinding.adContainer.removeAllViews()
                bannerBinding.adContainer.addView(nativeViewSlotB)
                container.removeAllViews()
                container.addView(bannerBinding.root)
                container.visibility = View.VISIBLE
                isSlotTwoShown = true
                adLoaded.invoke(true)
                loadNativeSlotB(activity, adData)
            } else {
                // No refill is started on this path, so with both slots empty a caller must run
                // loadNativeSlotA or loadNativeSlotB to get ads back.
                adLoaded.invoke(false)
            }
        }

        /**
         * Shows the ad kept by loadNativeWithCallback and does nothing while nativeAdCallback is
         * null. The same view is reused on every call, so it is detached from its previous container
         * first.
         */
        fun showNativeAdCallback(activity: Activity, container: FrameLayout) {
            // Nothing marks this ad as shown or clears it, so it stays available to every later
            // call until loadNativeWithCallback stores another.
            if (nativeAdCallback != null) {
                (nativeView?.parent as ViewGroup?)?.removeView(nativeView)
                container.removeAllViews()
                // Unlike the slot functions, nativeView is added directly, with no BannerBinding
                // wrapper and no CTA tint.
                container.addView(nativeView)
                container.visibility = View.VISIBLE

            }
        }
        /**
         * The banner is added to bannerView only in onAdLoaded, so after a failed load the
         * container keeps whatever it showed before. Nothing happens offline, with an empty unit
         * id or with ads disabled.
         */
        fun loadBanner(activity: Activity, adData: AdConfig, bannerView: FrameLayout) {
            // Checks run in this order: network, non-empty unit id, then the disabled flag.
            // Failing any of them returns with no callback.
            if(AdUtils.isNetworkAvailable(activity))
            {
                if (adData.applovinBannerId.isNotEmpty()) {
                    if (!adData.isAdDisabled) {
                        // A new MaxAdView is built per call, so repeated calls each start their
                        // own banner request and the last to load wins the container.
                        val bannerAd =  MaxAdView(adData.applovinBannerId,activity)
                        bannerAd.setListener(object : MaxAdViewAdListener {
                            override fun onAdLoaded(ad: MaxAd?) {
                                bannerView.removeAllViews()
                                bannerView.addView(bannerAd)
                                bannerView.visibility = View.VISIBLE
                            }

                            override fun onAdDisplayed(ad: MaxAd?) {
                            }

                            override fun onAdHidden(ad: MaxAd?) {
                            }

                            override fun onAdClicked(ad: MaxAd?) {
                            }

                            // A failed load only logs, and no retry or other network is tried.
                            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                                Log.i("MyError", "onAdLoadFailed: $adUnitId")
                            }

                            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                            }

                            override fun onAdExpanded(ad: MaxAd?) {

                            }

                            override fun onAdCollapsed(ad: MaxAd?) {

                            }
                        })
                        // Height comes from R.dimen.banner_height in pixels, and width fills the
                        // parent.
                        val heightPx = activity.resources.getDimensionPixelSize(R.dimen.banner_height)

                        bannerAd.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            heightPx
                        )
                        // loadAd runs after the listener and layout params are set, so onAdLoaded
                        // adds a fully configured view.
                        bannerAd.loadAd()
                    }
                }
            }

        }

        /**
         * Each call builds a new MaxInterstitialAd and replaces the stored one. The secondary
         * loader uses the same applovinInterstitialId, so the two are independent loads of one unit.
         */
        fun loadPrimaryInterstitial(activity: Activity, adData: AdConfig) {
            // Nothing is reported to the caller. Readiness is seen later only through isReady in
            // showInterstitial.
            if(AdUtils.isNetworkAvailable(activity))
            {
                if (adData.applovinInterstitialId.isNotEmpty()) {
                    if (!adData.isAdDisabled) {
                        // Example: if an earlier primary ad is ready when this runs, the field now
                        // points to the new, not-yet-ready object, so showInterstitial tries the
                        // secondary instead.
                        primaryInterstitial = MaxInterstitialAd(adData.applovinInterstitialId,activity)
                            primaryInterstitial?.loadAd()
                    }
                }
            }

        }

        fun loadSecondaryInterstitial(activity: Activity, adData: AdConfig) {
            if(AdUtils.isNetworkAvailable(activity))
            {
                if (adData.applovinInterstitialId.isNotEmpty()) {
                    if (!adData.isAdDisabled) {
                        // Mirrors loadPrimaryInterstitial for the secondary field.
                        secondaryInterstitial = MaxInterstitialAd(adData.applovinInterstitialId,activity)
                            secondaryInterstitial?.loadAd()
                    }
                }
            }

        }

        fun loadNativeSlotA(activity: Activity, adData: AdConfig) {
            if(AdUtils.isNetworkAvailable(activity))
            {
                if (adData.applovinNativeId.isNotEmpty()) {
                    if (!adData.isAdDisabled) {
                        // A new loader is built per call, and its listener writes the slot A
                        // fields whenever the load finishes.
                        val nativeAdLoader = MaxNativeAdLoader(adData.applovinNativeId, activity)
                        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
                            // Success overwrites the slot and clears isSlotOneShown, which makes
                            // the fresh ad eligible for displayNativeSlotA.
                            override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd?) {
                                // Both ad and view are replaced, dropping any earlier slot A ad
                                // even if it was never shown.
                                super.onNativeAdLoaded(adView, ad)
                                nativeAdSlotA = ad
                                nativeViewSlotA = adView
                                isSlotOneShown = false
                                isSlotOneLoading = false
                            }

                            // Failure clears the loading flag but leaves isSlotOneShown as it was.
                            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                                super.onNativeAdLoadFailed(adUnitId, error)
                                Log.i("MyError", "onNativeAdLoadFailed: $adUnitId")
                                // On failure the slot is emptied, so an ad already shown is not
                                // offered again and display falls back to slot B.
                                nativeAdSlotA = null
                                nativeViewSlotA = null
                                isSlotOneLoading = false
                            }
                        })
                        // The native view is built from the template on every load, so each slot
                        // gets its own view tree.
                        val nativeAdView = AdUtils.createNativeAdBinder(adData.template)
                        nativeAdLoader.loadAd(MaxNativeAdView(nativeAdView, activity))
                        // The flag is set after loadAd has been called, and the callbacks reset
                        // it.
                        isSlotOneLoading = true
                    }
                }
            }

        }

        /**
         * Same flow as loadNativeSlotA, writing the slot B fields and isSlotTwoShown.
         */
        fun loadNativeSlotB(activity: Activity, adData: AdConfig) {
            if(AdUtils.isNetworkAvailable(activity))
            {
                if (adData.applovinNativeId.isNotEmpty()) {
                    if (!adData.isAdDisabled) {
                        val nativeAdLoader = MaxNativeAdLoader(adData.applovinNativeId, activity)
                        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
                            override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd?) {
                                super.onNativeAdLoaded(adView, ad)
                                nativeAdSlotB = ad
                                // As in slot A, success both replaces the slot and makes it
                                // eligible for display again.
                                nativeViewSlotB = adView
                                isSlotTwoShown = false
                                isSlotTwoLoading = false
                            }

                            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                                super.onNativeAdLoadFailed(adUnitId, error)
                                Log.i("MyError", "onNativeAdLoadFailed: $adUnitId")
                                // With slot B empty, display calls place nothing unless slot A
                                // holds an unshown ad.
                                nativeAdSlotB = null
                                nativeViewSlotB = null
                                isSlotTwoLoading = false
                            }
                        })
                        val nativeAdView = AdUtils.createNativeAdBinder(adData.template)
                        nativeAdLoader.loadAd(MaxNativeAdView(nativeAdView, activity))
                        isSlotTwoLoading = true
                    }
                }
            }

        }

        /**
         * Stores the loaded ad in nativeAdCallback and nativeView for showNativeAdCallback,
         * overwriting any earlier one. Offline, with an empty unit id or with ads disabled, adLoaded
         * gets false immediately.
         */
        fun loadNativeWithCallback(activity: Activity, adData: AdConfig, adLoaded: (Boolean) -> Unit) {
            if(AdUtils.isNetworkAvailable(activity))
            {
                if (adData.applovinNativeId.isNotEmpty()) {
                    if (!adData.isAdDisabled) {
                        // No loading or shown flag guards this ad, so each call starts an
                        // independent load and the last success overwrites the stored ad.
                        val nativeAdLoader = MaxNativeAdLoader(adData.applovinNativeId, activity)
                        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
                            override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd?) {
                                super.onNativeAdLoaded(adView, ad)
                                nativeAdCallback = ad
                                nativeView = adView
                                // True is reported after both fields are set, so
                                // showNativeAdCallback called from inside adLoaded finds the new
                                // view.
                                adLoaded.invoke(true)
                            }

                            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                                super.onNativeAdLoadFailed(adUnitId, error)
                                Log.i("MyError", "onNativeAdLoadFailed: $adUnitId")
                                // The stored ad is left as it was on failure, so
                                // showNativeAdCallback may still place an earlier ad.
                                adLoaded.invoke(false)
                            }
                        })
                        // Unlike the slot loaders, nothing is stored before success, and
                        // nativeView changes only in onNativeAdLoaded.
                        val nativeAdView = AdUtils.createNativeAdBinder(adData.template)
                        nativeAdLoader.loadAd(MaxNativeAdView(nativeAdView, activity))
                    } else {
                        // Each early exit reports false synchronously, before this function
                        // returns.
                        adLoaded.invoke(false)
                    }
                } else {
                    adLoaded.invoke(false)
                }
            } else {
                adLoaded.invoke(false)
            }

        }
    }

}
