/*
 * Decides which ad network fills each interstitial and native request. The interstitial and
 * prepare functions try AdMobAdManager.controller slots before AppLovinAdManager ones, and
 * preloadAds tops up every empty, idle slot of both sources. The show and prepare functions either
 * use a cached ad and start reloads, or report false and start loads when nothing is cached.
 * showInterstitialWithFrequency gates interstitials with loadCount and adData.capping, and the two
 * native show functions share nativeShownIn. All state lives in the companion object, so every
 * screen that calls in shares it.
 */
package app.ads

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import model.AdConfig
import java.lang.ref.WeakReference

class AdManager {
    companion object {
        /**
         * The container a native ad was last shown in, shared by both show functions, so only the
         * first successful native load, from either source, is shown in a container; a later
         * screen's container gets its own.
         */
        private var nativeShownIn = WeakReference<FrameLayout>(null)
        /**
         * Counts calls to showInterstitialWithFrequency across all screens and is never reset
         * here; with capping 3, calls 1 and 2 skip, call 3 shows, then 6, 9 and so on.
         */
        var loadCount = 0

        /**
         * Starts a load for each of the eight slots only when it is empty and its own loading flag
         * is clear, so repeated calls do not stack duplicate requests. Native slot 2 pairs with
         * loadNativeAdFallback and isNativeLoadInProgress, and slot 3 with loadNativeAd and
         * isNativeLoadPending.
         */
        fun preloadAds(activity: Activity, adData: AdConfig) {
            val controller = AdMobAdManager.controller
            val actions = AppLovinAdManager

            if (controller.getNativeAdSlot2() == null && !controller.isNativeLoadInProgress()) controller.loadNativeAdFallback(activity, adData)
            if (controller.getNativeAdSlot3() == null && !controller.isNativeLoadPending()) controller.loadNativeAd(activity, adData)

            if (actions.nativeAdSlotA == null && !actions.isSlotOneLoading) actions.loadNativeSlotA(activity, adData)
            if (actions.nativeAdSlotB == null && !actions.isSlotTwoLoading) actions.loadNativeSlotB(activity, adData)

            if (controller.getInterstitialAd() == null && !controller.isInterstitialLoading()) controller.loadInterstitialAd(activity, adData)
            if (controller.getSecondInterstitialAd() == null && !controller.isSecondInterstitialLoading()) controller.loadSecondInterstitialAd(activity, adData)

            // AppLovin interstitials are checked by isReady instead; null and not-ready both
            // trigger a load.
            if (actions.primaryInterstitial?.isReady != true) actions.loadPrimaryInterstitial(activity, adData)
            if (actions.secondaryInterstitial?.isReady != true) actions.loadSecondaryInterstitial(activity, adData)
        }

        /**
         * Requests a native ad and, on a true callback, shows slot 1 in nativeContainer unless
         * that same container is already recorded; the check is by identity, and because the
         * reference is weak, a collected container reads as null and blocks nothing.
         */
        fun showAdMobNative(activity: Activity, adData: AdConfig, nativeContainer: FrameLayout) {
            AdMobAdManager.controller.loadNativeAdWithCallback(activity, adData) { isAdLoaded ->
                if (isAdLoaded && nativeShownIn.get() !== nativeContainer) {
                    // Recorded before showing, so a second successful callback for the same
                    // container is ignored rather than replacing the ad.
                    nativeShownIn = WeakReference(nativeContainer)
                    nativeContainer.visibility = View.VISIBLE
                    // Assumes a true callback means slot 1 is filled; a null here throws
                    // NullPointerException.
                    val loadedAd = AdMobAdManager.controller.getNativeAdSlot1()!!
                    AdMobAdManager.controller.showNativeAd(activity, loadedAd, nativeContainer)
                }
            }
        }

        /**
         * Same container rule as showAdMobNative, but AppLovinAdManager picks and displays its own
         * loaded ad, so no slot is read here.
         */
        fun showAppLovinNative(activity: Activity, adData: AdConfig, nativeContainer: FrameLayout) {
            AppLovinAdManager.loadNativeWithCallback(activity, adData) { isAdLoaded ->
                if (isAdLoaded && nativeShownIn.get() !== nativeContainer) {
                    nativeContainer.visibility = View.VISIBLE
                    nativeShownIn = WeakReference(nativeContainer)
                    AppLovinAdManager.showNativeAdCallback(activity, nativeContainer)
                }
            }
        }

        /**
         * Reports through adEvent: false at once when neither source has an interstitial ready,
         * otherwise whatever the chosen show call passes on.
         */
        fun loadInterstitial(activity: Activity, adData: AdConfig, adEvent: (Boolean) -> Unit) {
            val controller = AdMobAdManager.controller

            // AdController interstitials take priority; AppLovin ones are used only when both
            // AdController slots are empty, and AdController reloads start right after showing
            // them.
            if (controller.getInterstitialAd() != null || controller.getSecondInterstitialAd() != null) {
                controller.showInterstitialOrLoad(activity, adData, adEvent)
            } else {
                val actions = AppLovinAdManager
                val isAppLovinLoaded = actions.primaryInterstitial?.isReady == true || actions.secondaryInterstitial?.isReady == true

                if (isAppLovinLoaded) {
                    actions.showInterstitial(activity, adData, adEvent)
                    if (!controller.isInterstitialLoading()) controller.loadInterstitialAd(activity, adData)
                    if (!controller.isSecondInterstitialLoading()) controller.loadSecondInterstitialAd(activity, adData)
                } else {
                    // Called before any reload starts, so the caller can move on immediately; this
                    // branch also requests both AppLovin interstitials without checking whether
                    // they are already loading.
                    adEvent(false)
                    if (!controller.isInterstitialLoading()) controller.loadInterstitialAd(activity, adData)
                    if (!controller.isSecondInterstitialLoading()) controller.loadSecondInterstitialAd(activity, adData)
                    actions.loadPrimaryInterstitial(activity, adData)
                    actions.loadSecondaryInterstitial(activity, adData)
                }
            }
        }

        /**
         * Preloads on every call, even skipped ones, then shows only on every capping-th call;
         * adData.capping must not be zero, since Int % 0 throws ArithmeticException.
         */
        fun showInterstitialWithFrequency(activity: Activity, adData: AdConfig, adEvent: (Boolean) -> Unit) {
            preloadAds(activity, adData)
            loadCount++
            if (loadCount % adData.capping != 0) {
                adEvent(false)
            } else {
                loadInterstitial(activity, adData, adEvent)
            }
        }

        /**
         * Fills container from the first source with a cached native ad; when neither has one,
         * nothing is shown and every idle native slot of both sources starts loading, so a later
         * call can succeed.
         */
        fun prepareNativeAd(activity: Activity, adData: AdConfig, container: FrameLayout) {
            val controller = AdMobAdManager.controller
            // Same order as interstitials: AdController slots first, then AppLovin slots, whose
            // use also starts AdController reloads.
            if (controller.getNativeAdSlot2() != null || controller.getNativeAdSlot3() != null) {
                controller.displayNativeAd(activity, adData, container)
            } else {
                val actions = AppLovinAdManager
                if (actions.nativeAdSlotA != null || actions.nativeAdSlotB != null) {
                    // Slot A's display function is used whenever either AppLovin slot is filled,
                    // including when only slot B is.
                    actions.displayNativeSlotA(activity, adData, container)
                    if (!controller.isNativeLoadInProgress()) controller.loadNativeAdFallback(activity, adData)
                    if (!controller.isNativeLoadPending()) controller.loadNativeAd(activity, adData)
                } else {
                    if (!controller.isNativeLoadInProgress()) controller.loadNativeAdFallback(activity, adData)
                    if (!controller.isNativeLoadPending()) controller.loadNativeAd(activity, adData)
                    if (!actions.isSlotOneLoading) actions.loadNativeSlotA(activity, adData)
                    if (!actions.isSlotTwoLoading) actions.loadNativeSlotB(activity, adData)
                }
            }
        }

        /**
         * Same choice of source as prepareNativeAd, with adLoaded passed to whichever display call
         * runs; when nothing is cached, adLoaded gets false immediately, before the loads start.
         */
        fun prepareNativeAdWithCallback(activity: Activity, adData: AdConfig, container: FrameLayout, adLoaded: (Boolean) -> Unit) {
            val controller = AdMobAdManager.controller
            if (controller.getNativeAdSlot2() != null || controller.getNativeAdSlot3() != null) {
                controller.displayNativeAdWithCallback(activity, adData, container, adLoaded)
            } else {
                val actions = AppLovinAdManager
                if (actions.nativeAdSlotA != null || actions.nativeAdSlotB != null) {
                    actions.displayNativeSlotAWithCallback(activity, adData, container, adLoaded)
                    if (!controller.isNativeLoadInProgress()) controller.loadNativeAdFallback(activity, adData)
                    if (!controller.isNativeLoadPending()) controller.loadNativeAd(activity, adData)
                } else {
                    adLoaded(false)
                    if (!controller.isNativeLoadInProgress()) controller.loadNativeAdFallback(activity, adData)
                    if (!controller.isNativeLoadPending()) controller.loadNativeAd(activity, adData)
                    if (!actions.isSlotOneLoading) actions.loadNativeSlotA(activity, adData)
                    if (!actions.isSlotTwoLoading) actions.loadNativeSlotB(activity, adData)
                }
            }
        }
    }
}
