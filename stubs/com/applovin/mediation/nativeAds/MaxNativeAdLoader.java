// Stand-in for the AppLovin MAX SDK, an ad service that is not served here: a load renders a placeholder
// ad (title "Ad") into the given native ad view and hands both to the listener on the main thread.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    /**
     * The ad unit id and context are ignored here; the real loader requests ads for that unit.
     */
    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        new Handler(Looper.getMainLooper()).post(() -> {
            nativeAdView.renderPlaceholder();
            if (listener != null) {
                listener.onNativeAdLoaded(nativeAdView, new MaxAd() {
                });
            }
        });
    }
}
