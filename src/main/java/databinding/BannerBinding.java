/*
 * Inflates the banner layout and keeps its root and ad frame as fields, so callers reach the frame
 * without a lookup.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R;

/** View binding of layout banner: the frame a native ad is put in. */
public final class BannerBinding {
    private final View rootView;
    public final FrameLayout adContainer;

    private BannerBinding(View rootView, FrameLayout adContainer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
    }

    public View getRoot() {
        return rootView;
    }

    public static BannerBinding inflate(LayoutInflater inflater) {
        // With no parent given, the caller must add the root to a container itself.
        View root = inflater.inflate(R.layout.banner, null, false);
        // adContainer is null when the layout has no view with this id.
        return new BannerBinding(root, root.findViewById(R.id.ad_container));
    }
}
