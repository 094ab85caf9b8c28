/*
 * Shows the given place names in a vertical list inside an untitled, full-width dialog. The
 * caller's listener is wrapped so that picking a name first closes the dialog and then passes the
 * name on. Unlike the network dialogs, this one keeps the default cancel behaviour, so back or an
 * outside touch can close it without any callback.
 */
package app.data

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

import app.adapter.SuggestionsAdapter

import app.res.ViewIds

/**
 * Shows a dialog listing place-name suggestions.
 */

class SuggestionDialog {
    companion object {
        fun showSuggestions(context: Context, data: ArrayList<String>, onPlaceNameSelected: PlaceNameListener) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.suggestion_dialog)
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The adapter only sees this wrapper, so dismissal always happens before the caller's
            // listener runs.
            val adapter = SuggestionsAdapter(context, data, object : PlaceNameListener{
                override fun onPlaceNameSelected(place: String) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    onPlaceNameSelected.onPlaceNameSelected(place)
                }
            })
            // Fixed size tells the RecyclerView that changes to the adapter's contents do not
            // change the list's own size.
            dialog.findViewById<RecyclerView>(ViewIds.rv_suggestions).setHasFixedSize(true)
            dialog.findViewById<RecyclerView>(ViewIds.rv_suggestions).layoutManager = LinearLayoutManager(context)
            dialog.findViewById<RecyclerView>(ViewIds.rv_suggestions).adapter = adapter
            dialog.show()
        }
    }
}
