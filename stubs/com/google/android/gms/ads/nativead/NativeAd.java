// Stand-in for the Google Mobile Ads SDK (AdMob): a loaded native ad (the placeholder has the headline
// "Ad", an empty body and no icon); its impression is reported once, when a NativeAdView shows it.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String headline;
    private final String body;
    private final Runnable impressionReport;
    private boolean impressionRecorded;

    /**
     * This public constructor exists only here; the real NativeAd is abstract and built by the
     * SDK.
     */
    public NativeAd(String headline, String body, Runnable impressionReport) {
        this.headline = headline;
        this.body = body;
        this.impressionReport = impressionReport;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public Image getIcon() {
        return null;
    }

    void recordImpression() {
        if (!impressionRecorded) {
            impressionRecorded = true;
            impressionReport.run();
        }
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
