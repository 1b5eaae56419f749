package com.fensalia.cyravia

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import expo.modules.detection.DetectionActivity
import expo.modules.detection.DetectionModule
import expo.modules.detection.TrainingConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start commands (not part of the test run): each opens a screen as its user would,
 * prints the texts that its windows show and saves a screenshot as target/NAME.png.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    /** Launches the manifest's launcher activity, as the home screen does. */
    @Test
    fun app() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        show("app")
    }

    /** Plays the JS app's part: calls Detection's presentDetector, then opens the screen it started. */
    @Test
    fun detector() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val module = DetectionModule()
        module.appContext.currentActivity = host
        val config = TrainingConfig().apply {
            archeryType = "Compound"
            distance = 50
            roundNumber = 2
            isXRuleEnabled = true
        }
        module.definition().call("presentDetector", 1, config, true).getOrThrow()
        Robolectric.buildActivity(DetectionActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        show("detector")
    }

    private fun show(name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val windows = WindowManagerGlobal.getInstance()
        for (root in windows.viewRootNames) {
            println("== window $root")
            texts(windows.getRootView(root)).forEach(::println)
        }
        val screenshot = InstrumentationRegistry.getInstrumentation().uiAutomation.takeScreenshot()
        File("target/$name.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/$name.png")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf("[${view.javaClass.simpleName}] ${view.text}")
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
