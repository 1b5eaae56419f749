package com.fensalia.cyravia

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/**
 * Shows the page named by the "url" extra, such as one of the legal pages in the app's assets.
 */
class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view)
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: return)
    }
}
