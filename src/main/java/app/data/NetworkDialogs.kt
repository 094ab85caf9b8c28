/*
 * Builds two untitled, full-width dialogs with transparent backgrounds over the given activity:
 * one for disabled location and one for no internet. Back presses and outside touches do nothing,
 * so the user can only leave through the buttons. In both dialogs the exit button closes the
 * dialog and finishes the activity. The location dialog's settings button records the visit in
 * CamsConfig and opens the system location settings. The no-internet dialog's retry button
 * finishes the activity and starts it again with its own intent. The layouts must contain the
 * ViewIds views these methods look up.
 */
package app.data

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

import app.res.ViewIds

/**
 * Shows the GPS-disabled and no-internet dialogs.
 */

class NetworkDialogs {

    companion object {
        fun showGpsDisabledDialog(context: Context, activity: Activity) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.gps_not_enabled_dialog)
            // The size and background are set after setContentView, on the window the dialog
            // already owns. The width fills the screen and the height wraps the content.
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Together with the next line, this keeps the dialog open until a button is pressed.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            val exitTv = dialog.findViewById<TextView>(ViewIds.btn_exit)
            val settingsTv = dialog.findViewById<TextView>(ViewIds.btn_settings)
            exitTv.setOnClickListener {
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                activity.finish()
            }

            settingsTv.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // The flag is set before the settings screen is launched, so it is already true
                // once this activity goes to the background.
                CamsConfig.setLocationSettingsOpened(true)
                // Unlike exit, this leaves the activity running underneath the settings screen.
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            dialog.show()
        }

        fun showNoInternetDialog(context: Context, activity: Activity) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.no_internet_dialog)
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            val exitTv = dialog.findViewById<TextView>(ViewIds.btn_exit)
            val retryTv = dialog.findViewById<TextView>(ViewIds.btn_retry)
            exitTv.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                activity.finish()
            }
            // Restart the activity without animation
            retryTv.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                activity.finish()
                activity.overridePendingTransition(0, 0)
                // The activity's own intent is reused, so the new instance gets the same action
                // and extras. Each overridePendingTransition(0, 0) call turns off the animation of
                // the transition before it.
                activity.startActivity(activity.intent)
                activity.overridePendingTransition(0, 0)
            }
            dialog.show()
        }
    }
}
