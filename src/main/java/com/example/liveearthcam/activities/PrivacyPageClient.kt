/*
 * Keeps a web page hidden behind a progress bar until it finishes loading, then shows the page and
 * removes the bar from the layout.
 */
package com.example.liveearthcam.activities

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

internal class PrivacyPageClient(private val mwebView: WebView, private val mprogressBar: ProgressBar) :
    WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        mwebView.visibility = View.VISIBLE
        mprogressBar.visibility = View.GONE
    }
}
