// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served here): a small replacement, a dialog
// with a spinner and the label, and the setters the app calls.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    private final Dialog dialog;
    private final TextView labelView;

    private KProgressHUD(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setVisibility(View.GONE);
        content.addView(labelView);

        // The spinner and label sit on the theme's plain dialog window, not on KProgressHUD's dark
        // rounded box.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** The one style there is: an indeterminate spinner, which the dialog always shows. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** The platform spinner turns at its own speed, so the scale changes nothing here. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    public enum Style {
        SPIN_INDETERMINATE
    }
}
