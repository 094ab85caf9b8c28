/*
 * Inflates the loading dialog layout once and keeps its root and image view as fields for the
 * dialog that shows them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R;

/** View binding of layout loading_dialog: the image shown while an interstitial is about to open. */
public final class LoadingDialogBinding {
    private final View rootView;
    public final ImageView image;

    private LoadingDialogBinding(View rootView, ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    public View getRoot() {
        return rootView;
    }

    public static LoadingDialogBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the dialog that receives getRoot() provides the container.
        View root = inflater.inflate(R.layout.loading_dialog, null, false);
        // image is null when the layout has no view with this id.
        return new LoadingDialogBinding(root, root.findViewById(R.id.image));
    }
}
