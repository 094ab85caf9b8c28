// Stand-in for the AppLovin MAX SDK: a native ad view built from the binder's layout; when a placeholder
// ad is rendered into it, its title view shows the word "Ad".
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void renderPlaceholder() {
        View title = findViewById(binder.titleTextViewId);
        if (title instanceof TextView) {
            ((TextView) title).setText("Ad");
        }
    }
}
