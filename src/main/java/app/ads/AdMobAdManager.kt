/*
 * Loads and shows Google Mobile Ads banners, interstitials and native ads, and hands banners to
 * AppLovinAdManager when AdMob fails or its budget is spent. Each loader checks the network, the
 * disabled flag and a per-type request budget from AdConfig. It raises the count before requesting
 * and writes the result into one of the shared slots through the controller's setters. The show
 * methods read those slots. Interstitials use two slots and a 1500 ms loading dialog, natives use
 * three slots, and a show or an impression starts the next load while budget remains. All results
 * arrive through SDK listeners, so slot and flag state changes after each load call returns.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.drawable as DrawableR
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.id as IdR
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.layout as LayoutR
import databinding.BannerBinding
import databinding.LoadingDialogBinding
import model.AdConfig

/**
 * Single process-wide holder of ad state. AdController reads and writes these fields, so every
 * screen shares the same loaded ads, flags and request budgets.
 */
object AdMobAdManager {
    /**
     * This is the single controller callers use. It has no fields of its own and reads and writes
     * the object's private state.
     */
    val controller = AdController()

    /**
     * Requests sent per ad type, compared against the AdConfig limits. Nothing here lowers them,
     * so once a count reaches its limit, no more requests of that type are sent.
     */
    private var bannerRequestCount: Int = 0
    private var interstitialRequestCount: Int = 0
    private var nativeRequestCount: Int = 0

    /**
     * First interstitial slot. It is set on a successful load and cleared on load failure,
     * dismissal or show failure, so non-null means an ad is ready to show.
     */
    private var interstitialAd: InterstitialAd? = null
    private var secondInterstitialAd: InterstitialAd? = null
    /**
     * True from the start of a first-slot load until its success or failure callback.
     * showInterstitialOrLoad checks it before starting another first-slot load.
     */
    private var interstitialLoading: Boolean = false
    private var secondInterstitialLoading: Boolean = false

    /**
     * Slot 1 is filled by loadNativeAdWithCallback, slot 2 by loadNativeAdFallback and slot 3 by
     * loadNativeAd.
     */
    private var nativeAdSlot1: NativeAd? = null
    private var nativeAdSlot2: NativeAd? = null
    private var nativeAdSlot3: NativeAd? = null

    /**
     * Running total of native load failures from all three native loaders. Nothing in this object
     * resets it.
     */
    private var nativeFailureCount: Int = 0
    /**
     * InProgress guards loadNativeAdFallback (slot 2) and Pending guards loadNativeAd (slot 3).
     * Each is cleared on load or on failure.
     */
    private var nativeLoadInProgress: Boolean = false
    private var nativeLoadPending: Boolean = false

    /**
     * Kept so that dismissLoadingDialog, called from the delayed show methods, can close the
     * dialog that showLoadingDialog opened on an earlier call.
     */
    private var loadingDialog: AlertDialog? = null

    fun setBannerFlag(value: Boolean) {
        // No state is kept for this flag.
    }

    fun setInterstitialShown(value: Boolean) {
        // No state is kept for this flag.
    }

    fun recordNativeAdHook(nativeAd: NativeAd) {
        // No state is kept for the shown ad.
    }

    /**
     * A nested class that reaches the outer object's private fields, so every AdController
     * instance reads and writes the same state as controller.
     */
    class AdController {

        /**
         * Setters store counts as given, with no bounds check. Loaders send a request only while
         * the limit is greater than the count, so setting a count back to 0 with a limit of 3
         * reopens three requests.
         */
        fun setBannerRequestCount(count: Int) {
            bannerRequestCount = count
        }

        fun setInterstitialRequestCount(count: Int) {
            interstitialRequestCount = count
        }

        fun setNativeRequestCount(count: Int) {
            nativeRequestCount = count
        }

        fun setBannerFlag(value: Boolean) = AdMobAdManager.setBannerFlag(value)

        fun setInterstitialAd(ad: InterstitialAd?) {
            interstitialAd = ad
        }

        fun setSecondInterstitialAd(ad: InterstitialAd?) {
            secondInterstitialAd = ad
        }

        fun setInterstitialLoading(value: Boolean) {
            interstitialLoading = value
        }

        fun setSecondInterstitialLoading(value: Boolean) {
            secondInterstitialLoading = value
        }

        fun setNativeAdSlot2(ad: NativeAd?) {
            nativeAdSlot2 = ad
        }

        fun setNativeAdSlot3(ad: NativeAd?) {
            nativeAdSlot3 = ad
        }

        fun setNativeAdSlot1(ad: NativeAd?) {
            nativeAdSlot1 = ad
        }

        fun setNativeFailureCount(count: Int) {
            nativeFailureCount = count
        }

        fun setNativeLoadInProgress(value: Boolean) {
            nativeLoadInProgress = value
        }

        fun setNativeLoadPending(value: Boolean) {
            nativeLoadPending = value
        }

        fun setInterstitialShown(value: Boolean) = AdMobAdManager.setInterstitialShown(value)

        fun recordNativeAd(nativeAd: NativeAd) = AdMobAdManager.recordNativeAdHook(nativeAd)

        /**
         * Getters read the shared fields at call time. The callbacks call them again when they
         * fire, so they see the values current then, not those at request time.
         */
        fun getBannerRequestCount(): Int = bannerRequestCount

        fun getInterstitialRequestCount(): Int = interstitialRequestCount

        fun getNativeRequestCount(): Int = nativeRequestCount

        fun getInterstitialAd(): InterstitialAd? = interstitialAd

        fun getSecondInterstitialAd(): InterstitialAd? = secondInterstitialAd

        fun isInterstitialLoading(): Boolean = interstitialLoading

        fun isSecondInterstitialLoading(): Boolean = secondInterstitialLoading

        fun getNativeAdSlot2(): NativeAd? = nativeAdSlot2

        fun getNativeAdSlot3(): NativeAd? = nativeAdSlot3

        fun getNativeFailureCount(): Int = nativeFailureCount

        fun isNativeLoadInProgress(): Boolean = nativeLoadInProgress

        fun isNativeLoadPending(): Boolean = nativeLoadPending

        fun getNativeAdSlot1(): NativeAd? = nativeAdSlot1

        /**
         * Only the network and the banner budget are checked here. The AppLovin path applies its
         * own network, unit id and disabled checks.
         */
        fun loadBannerAd(activity: Activity, adData: AdConfig, bannerLayout: FrameLayout) {
            if (!AdUtils.isNetworkAvailable(activity)) {
                Log.d("BANNER_ADD", "loadBannerAd:..INTERNET NAHI HA")
                return
            }
            // With a limit of 3, requests go out while the count is 0, 1 or 2. From the fourth
            // call on, the fallback banner is used.
            if (adData.bannerCounter > getBannerRequestCount()) {
                Log.d("BANNER_ADD", "loadBannerAd:..REQUEST JA RAI HA")
                // A new AdView is built on every call, so an earlier banner in the layout stays
                // until this one loads and replaces it.
                val adView = AdView(activity)
                adView.setAdUnitId(adData.admobBannerId)
                adView.setAdSize(AdSize.BANNER)
                adView.setAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        // The layout is emptied before the AppLovin fallback, so it stays blank
                        // unless the AppLovin banner loads.
                        bannerLayout.removeAllViews()
                        AppLovinAdManager.loadBanner(activity, adData, bannerLayout)
                    }

                    // The AdView joins the layout only after a successful load, so the layout
                    // keeps its old content until then.
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        bannerLayout.removeAllViews()
                        bannerLayout.addView(adView)
                        bannerLayout.visibility = View.VISIBLE
                    }
                })
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
                // Counts requests sent, not ads that loaded.
                setBannerRequestCount(getBannerRequestCount() + 1)
            } else {
                // Once over budget, every later call skips AdMob entirely and asks AppLovin for
                // the banner.
                Log.d("BANNER_ADD", "loadBannerAd:..REQUEST  NAHI JAI GI")
                bannerLayout.removeAllViews()
                AppLovinAdManager.loadBanner(activity, adData, bannerLayout)
            }
        }

        /**
         * Starts a load into the first slot only. Nothing is reported to the caller, which finds
         * the result later through showInterstitialOrLoad.
         */
        fun loadInterstitialAd(context: Context, adData: AdConfig) {
            // Returns without loading or any callback when offline or when ads are disabled.
            if (!AdUtils.isNetworkAvailable(context)) return
            if (adData.isAdDisabled) return
            // Example: interCounter 3 with a count of 1 passes and raises the count to 2. A call
            // at count 3 returns with no load and no callback.
            if (adData.interCounter > getInterstitialRequestCount()) {
                val adRequest = AdRequest.Builder().build()
                // The budget is spent before the load starts, so failed loads also count. With a
                // limit of 2 and two failures, no more interstitial requests are sent.
                setInterstitialRequestCount(getInterstitialRequestCount() + 1)
                setInterstitialLoading(true)
                InterstitialAd.load(
                    context,
                    adData.admobInterstitialId,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            setInterstitialLoading(false)
                            // Stored only in the first slot, where showInterstitialOrLoad finds it
                            // on its next call.
                            setInterstitialAd(interstitialAd)
                        }

                        // Clearing the loading flag lets showInterstitialOrLoad start a retry
                        // while budget remains.
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            setInterstitialAd(null)
                            setInterstitialLoading(false)
                        }
                    }
                )
            }
        }

        /**
         * Second-slot loader with the same guards, limit and unit id as loadInterstitialAd. Only
         * its slot and its loading flag differ.
         */
        fun loadSecondInterstitialAd(context: Context, adData: AdConfig) {
            if (!AdUtils.isNetworkAvailable(context)) return
            if (adData.isAdDisabled) return
            // This shares interstitialRequestCount with the first slot. A limit of 4 allows four
            // loads in total across both slots, not four each.
            if (adData.interCounter > getInterstitialRequestCount()) {
                val adRequest = AdRequest.Builder().build()
                setInterstitialRequestCount(getInterstitialRequestCount() + 1)
                setSecondInterstitialLoading(true)
                InterstitialAd.load(
                    context,
                    adData.admobInterstitialId,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        // Writes only the second slot, so both slots can hold a ready ad at the
                        // same time.
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            setSecondInterstitialLoading(false)
                            setSecondInterstitialAd(interstitialAd)
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            // A failed second-slot load clears its flag, so the next
                            // showInterstitialOrLoad with no ad ready can retry it while budget
                            // lasts.
                            setSecondInterstitialAd(null)
                            setSecondInterstitialLoading(false)
                        }
                    }
                )
            }
        }

        @SuppressLint("InflateParams")
        private fun inflateNativeAd(context: Context, mNativeAd: NativeAd, adsNativeLayout: FrameLayout) {
            recordNativeAd(mNativeAd)
            // BannerBinding supplies the wrapper layout used below. Like native_ad, it is inflated
            // without a parent.
            val binding = BannerBinding.inflate(
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            )
            val view = LayoutInflater.from(context).inflate(LayoutR.native_ad, null)

            // The cast needs native_ad's root view to be a NativeAdView, or it throws
            // ClassCastException.
            val mNativeAdView = view as NativeAdView
            val headline = mNativeAdView.findViewById<TextView>(IdR.headline)
            headline.text = mNativeAd.headline
            mNativeAdView.headlineView = headline

            val description = mNativeAdView.findViewById<TextView>(IdR.body)
            description.text = mNativeAd.body
            mNativeAdView.bodyView = description

            // Only registered here. The SDK draws the ad's media into it once setNativeAd runs.
            val mediaView = mNativeAdView.findViewById<MediaView>(IdR.media)
            mNativeAdView.mediaView = mediaView

            val icon = mNativeAdView.findViewById<ImageView>(IdR.icon)
            // The icon is optional. Without one, iconView stays unset and the ImageView stays
            // empty.
            if (mNativeAd.icon != null) {
                icon.setImageDrawable(mNativeAd.icon!!.drawable)
                mNativeAdView.iconView = icon
            }

            // The button is registered as the call-to-action view, but its label is not set here
            // from the ad.
            val adCta = mNativeAdView.findViewById<Button>(IdR.cta)
            mNativeAdView.callToActionView = adCta
            // setNativeAd comes after the asset views are assigned, so the SDK registers those
            // views for this ad.
            mNativeAdView.setNativeAd(mNativeAd)

            // The NativeAdView is wrapped in the banner container, and only binding.root is added
            // to the caller's layout.
            binding.adContainer.removeAllViews()
            binding.adContainer.addView(mNativeAdView)
            adsNativeLayout.removeAllViews()
            adsNativeLayout.addView(binding.root)
            adsNativeLayout.visibility = View.VISIBLE
        }

        /**
         * Inflates a fresh dialog layout on every call, so each show builds a new dialog rather
         * than reopening the old one.
         */
        fun showLoadingDialog(context: Context) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogBinding = LoadingDialogBinding.inflate(inflater)
            // Glide loads the animated image asynchronously, so the dialog can appear before the
            // image does.
            Glide.with(context).load(DrawableR.loading_gif).into(dialogBinding.image)
            // An earlier dialog is closed before its reference is replaced, so none is left up.
            dismissLoadingDialog()
            // The dialog is not cancelable, so back presses and outside taps leave it up. Within
            // this object, only dismissLoadingDialog closes it.
            loadingDialog = AlertDialog.Builder(context)
                .setView(dialogBinding.root)
                .setCancelable(false)
                .create()
            loadingDialog?.show()
            // A transparent window background leaves only the loading image visible.
            loadingDialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        }

        /**
         * loadingDialog stays set after dismissing, so isShowing is what stops a second dismiss.
         */
        fun dismissLoadingDialog() {
            // Does nothing when no dialog was created or it is already closed.
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }

        /**
         * Runs from the 1500 ms delayed post, so it reads the first slot again rather than relying
         * on the check made in showInterstitialOrLoad.
         */
        private fun showInterstitialAd(
            activity: Activity,
            adEvent: (Boolean) -> Unit,
            adData: AdConfig
        ) {
            dismissLoadingDialog()
            if (getInterstitialAd() != null) {
                // The callback is attached before show() so that dismissal clears this slot,
                // reports true to the caller and starts a reload of the same slot. A failure to
                // show does the same, reporting false.
                getInterstitialAd()?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    // The slot is cleared before adEvent runs, so a call to showInterstitialOrLoad
                    // from inside adEvent finds the first slot empty.
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        setInterstitialAd(null)
                        adEvent(true)
                        loadInterstitialAd(activity, adData)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        setInterstitialAd(null)
                        adEvent(false)
                        loadInterstitialAd(activity, adData)
                    }
                })
            }
            // If the slot emptied during the delay, ?. skips show and no callback is attached, so
            // adEvent is not called for this request.
            getInterstitialAd()?.show(activity)
            setBannerFlag(true)
        }

        /**
         * Same flow as showInterstitialAd, but dismissal or show failure clears and reloads only
         * the second slot.
         */
        private fun showSecondInterstitialAd(
            activity: Activity,
            adEvent: (Boolean) -> Unit,
            adData: AdConfig
        ) {
            dismissLoadingDialog()
            if (getSecondInterstitialAd() != null) {
                getSecondInterstitialAd()?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        setSecondInterstitialAd(null)
                        adEvent(true)
                        loadSecondInterstitialAd(activity, adData)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        setSecondInterstitialAd(null)
                        adEvent(false)
                        loadSecondInterstitialAd(activity, adData)
                    }
                })
            }
            getSecondInterstitialAd()?.show(activity)
            setInterstitialShown(true)
        }

        /**
         * Example: the first slot is empty and the second is ready. The dialog opens and the
         * second ad shows 1500 ms later. Meanwhile a first-slot load starts now if none is running
         * and budget remains.
         */
        fun showInterstitialOrLoad(
            act: Activity,
            adData: AdConfig,
            adEvent: (Boolean) -> Unit
        ) {
            // The first slot wins when both are ready. The loading dialog stays up for 1500 ms
            // before the ad opens, and showInterstitialAd closes it.
            if (getInterstitialAd() != null) {
                showLoadingDialog(act)
                // Each call posts its own delayed task, and nothing here can cancel it. Two calls
                // within 1500 ms therefore schedule two show attempts on the same slot.
                Handler(Looper.getMainLooper()).postDelayed({
                    showInterstitialAd(act, adEvent, adData)
                }, 1500L)
            } else if (getSecondInterstitialAd() != null) {
                showLoadingDialog(act)
                Handler(Looper.getMainLooper()).postDelayed({
                    showSecondInterstitialAd(act, adEvent, adData)
                }, 1500L)
                // While the second slot's ad is shown, the first slot is refilled unless a load is
                // already running.
                if (!isInterstitialLoading()) loadInterstitialAd(act, adData)
            } else {
                // With no ad ready, the caller is told false at once. Both slots then start
                // loading unless they are already loading, so a later call can show one.
                adEvent(false)
                // Example: both slots are empty, the first is loading and the second is idle. Only
                // the second load starts, and only if interCounter still exceeds the shared count.
                if (!isInterstitialLoading()) loadInterstitialAd(act, adData)
                if (!isSecondInterstitialLoading()) loadSecondInterstitialAd(act, adData)
            }
        }

        /**
         * Slot 3 loader, guarded by nativeLoadPending in the display methods. It draws on the same
         * nativeRequestCount as the other two native loaders, so all three share one budget.
         */
        fun loadNativeAd(context: Context, adData: AdConfig) {
            if (!AdUtils.isNetworkAvailable(context)) return
            if (adData.isAdDisabled) return
            if (adData.nativeCounter > getNativeRequestCount()) {
                setNativeRequestCount(getNativeRequestCount() + 1)
                setNativeLoadPending(true)
                // forNativeAd stores the ad in slot 3, and the listener clears the pending flag on
                // load or failure.
                AdLoader.Builder(context, adData.admobNativeId)
                    .forNativeAd { setNativeAdSlot3(it) }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            setNativeLoadPending(false)
                            setNativeFailureCount(getNativeFailureCount() + 1)
                        }

                        // Each impression empties slot 3 and requests the next ad. This chain
                        // repeats until nativeRequestCount reaches the native limit.
                        override fun onAdImpression() {
                            super.onAdImpression()
                            if (getNativeAdSlot3() != null) {
                                setNativeAdSlot3(null)
                            }
                            // This call returns without a request once the budget is used.
                            // Example: nativeCounter 5 with a count of 2 allows three more loads,
                            // whichever loaders spend them.
                            loadNativeAd(context, adData)
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            setNativeLoadPending(false)
                        }
                    }).build().loadAd(AdRequest.Builder().build())
            }
        }

        /**
         * Slot 2 loader, guarded by nativeLoadInProgress in the display methods.
         */
        fun loadNativeAdFallback(context: Context, adData: AdConfig) {
            if (!AdUtils.isNetworkAvailable(context)) return
            if (adData.isAdDisabled) return
            // Example: with a limit of 2, once loadNativeAd and loadNativeAdWithCallback have each
            // sent one request, this check fails and slot 2 is not requested.
            if (adData.nativeCounter > getNativeRequestCount()) {
                setNativeRequestCount(getNativeRequestCount() + 1)
                setNativeLoadInProgress(true)
                AdLoader.Builder(context, adData.admobNativeId)
                    .forNativeAd {
                        Log.i("MyKey", "loadNativeAd1: calling ad")
                        setNativeAdSlot2(it)
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.i("MyKey", "loadNativeAd1: ${loadAdError.code}")
                            setNativeLoadInProgress(false)
                            setNativeFailureCount(getNativeFailureCount() + 1)
                        }

                        // This mirrors loadNativeAd for slot 2. Each impression empties the slot
                        // and reloads it while the native budget lasts.
                        override fun onAdImpression() {
                            super.onAdImpression()
                            if (getNativeAdSlot2() != null) {
                                setNativeAdSlot2(null)
                            }
                            Log.i("MyKey", "loadNativeAd1: calling impression")
                            loadNativeAdFallback(context, adData)
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            Log.i("MyKey", "loadNativeAd1: Ad loaded")
                            setNativeLoadInProgress(false)
                        }
                    }).build().loadAd(AdRequest.Builder().build())
            }
        }

        /**
         * Calls adEvent with true when an ad loads into slot 1. It calls adEvent with false when
         * offline, when disabled, when the limit is reached or when the load fails.
         */
        fun loadNativeAdWithCallback(
            context: Context,
            adData: AdConfig,
            adEvent: (Boolean) -> Unit
        ) {
            // Each early exit reports false before this function returns, so adEvent may run
            // synchronously.
            if (!AdUtils.isNetworkAvailable(context)) {
                adEvent(false)
            } else if (adData.isAdDisabled) {
                adEvent(false)
            } else if (adData.nativeCounter > getNativeRequestCount()) {
                // No in-progress flag guards this loader, so repeated calls each send a request
                // while budget remains, and each success overwrites slot 1.
                setNativeRequestCount(getNativeRequestCount() + 1)
                AdLoader.Builder(context, adData.admobNativeId)
                    .forNativeAd {
                        Log.i("MyKey", "loadNativeAd1: calling ad")
                        setNativeAdSlot1(it)
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.i("MyKey", "loadNativeAd1: ${loadAdError.code}")
                            // Unlike the slot 2 and slot 3 loaders, this one has no flag to clear.
                            // The caller learns of the failure through adEvent.
                            setNativeFailureCount(getNativeFailureCount() + 1)
                            adEvent(false)
                        }

                        // Slot 1 is cleared after an impression, but nothing reloads it here. A
                        // new ad comes only from another loadNativeAdWithCallback call.
                        override fun onAdImpression() {
                            super.onAdImpression()
                            if (getNativeAdSlot1() != null) {
                                setNativeAdSlot1(null)
                            }
                            Log.i("MyKey", "loadNativeAd1: calling impression")
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            Log.i("MyKey", "loadNativeAd1: Ad loaded")
                            // Success is reported without the ad. Callers reach it through
                            // getNativeAdSlot1, which the impression callback empties again.
                            adEvent(true)
                        }
                    }).build().loadAd(AdRequest.Builder().build())
            } else {
                adEvent(false)
            }
        }

        /**
         * Unlike inflateNativeAd, this places the NativeAdView straight into adsNativeLayout with
         * no BannerBinding wrapper. It touches no slot, flag or budget, so the caller supplies the
         * ad, for example from getNativeAdSlot1.
         */
        @SuppressLint("InflateParams")
        fun showNativeAd(
            context: Context,
            mNativeAd: NativeAd,
            adsNativeLayout: FrameLayout
        ) {
            recordNativeAd(mNativeAd)
            adsNativeLayout.visibility = View.VISIBLE
            val view = LayoutInflater.from(context).inflate(LayoutR.native_ad, null)

            val mNativeAdView = view as NativeAdView
            val headline = mNativeAdView.findViewById<TextView>(IdR.headline)
            headline.text = mNativeAd.headline
            mNativeAdView.headlineView = headline

            val description = mNativeAdView.findViewById<TextView>(IdR.body)
            description.text = mNativeAd.body
            mNativeAdView.bodyView = description

            val mediaView = mNativeAdView.findViewById<MediaView>(IdR.media)
            mNativeAdView.mediaView = mediaView

            val icon = mNativeAdView.findViewById<ImageView>(IdR.icon)
            if (mNativeAd.icon != null) {
                icon.setImageDrawable(mNativeAd.icon!!.drawable)
                mNativeAdView.iconView = icon
            }

            val adCta = mNativeAdView.findViewById<Button>(IdR.cta)
            mNativeAdView.callToActionView = adCta
            mNativeAdView.setNativeAd(mNativeAd)

            adsNativeLayout.removeAllViews()
            adsNativeLayout.addView(mNativeAdView)
            adsNativeLayout.visibility = View.VISIBLE
        }

        /**
         * Example: slot 2 is empty and slot 3 is full. Slot 3's ad is shown and, if slot 2 has no
         * load running, a fallback load is requested while budget remains.
         */
        fun displayNativeAd(
            context: Context,
            adData: AdConfig,
            adsNativeLayout: FrameLayout
        ) {
            // Slot 2 is preferred over slot 3. Showing it starts no load here, because its refill
            // comes from its own onAdImpression.
            if (getNativeAdSlot2() != null) {
                // The slot keeps its ad after display and empties only in that ad's
                // onAdImpression. A second call before the impression therefore shows the same ad
                // again in another layout.
                inflateNativeAd(context, getNativeAdSlot2()!!, adsNativeLayout)
            } else if (getNativeAdSlot3() != null) {
                inflateNativeAd(context, getNativeAdSlot3()!!, adsNativeLayout)
                // Slot 3 was used, so the fallback loader is started to fill slot 2 if it is idle.
                if (!isNativeLoadInProgress()) {
                    loadNativeAdFallback(context, adData)
                }
            } else {
                // Nothing is shown on this call. Both loaders start if idle, each guarded by its
                // own flag so a slot never has two loads running.
                if (!isNativeLoadInProgress()) {
                    loadNativeAdFallback(context, adData)
                }
                if (!isNativeLoadPending()) {
                    loadNativeAd(context, adData)
                }
            }
        }

        /**
         * Same slot order and reload rules as displayNativeAd, with adEvent reporting whether a
         * slot had an ad.
         */
        fun displayNativeAdWithCallback(
            context: Context,
            adData: AdConfig,
            nativeAdLayout: FrameLayout,
            adEvent: (Boolean) -> Unit
        ) {
            // The caller is told the outcome before the view is built, based only on whether a
            // slot holds an ad.
            if (getNativeAdSlot2() != null) {
                adEvent(true)
                inflateNativeAd(context, getNativeAdSlot2()!!, nativeAdLayout)
            } else if (getNativeAdSlot3() != null) {
                adEvent(true)
                inflateNativeAd(context, getNativeAdSlot3()!!, nativeAdLayout)
                if (!isNativeLoadInProgress()) {
                    loadNativeAdFallback(context, adData)
                }
            } else {
                // False means nothing was shown on this call. The loads started below may fill a
                // slot for a later call.
                adEvent(false)
                if (!isNativeLoadInProgress()) {
                    loadNativeAdFallback(context, adData)
                }
                if (!isNativeLoadPending()) {
                    loadNativeAd(context, adData)
                }
            }
        }
    }
}
