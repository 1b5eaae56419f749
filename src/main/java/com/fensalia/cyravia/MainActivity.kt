package com.fensalia.cyravia

import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {
    /**
     * The name of the main component registered from JavaScript, used to render the app.
     */
    override fun getMainComponentName(): String = "main"
}
