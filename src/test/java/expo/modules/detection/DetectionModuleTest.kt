package expo.modules.detection

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.ImageProxy
import androidx.core.content.IntentCompat
import expo.modules.detection.detection.DetectionProcessor.DetectionResultBase
import expo.modules.detection.detection.DetectionProcessor.DetectionResultYolo
import expo.modules.detection.detection.YoloDetector.YoloDetection
import expo.modules.detection.view.OverlayView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class DetectionModuleTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val module = DetectionModule().apply { appContext.currentActivity = host }

    /** Calls presentDetector as the JS app does; gives the started intent after a trip through a parcel. */
    private fun present(config: TrainingConfig?, isPreviewOrDev: Boolean?): Intent {
        module.definition().call("presentDetector", 2, config, isPreviewOrDev).getOrThrow()
        val parcel = Parcel.obtain()
        shadowOf(host).nextStartedActivity.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel)
    }

    private fun Intent.config() =
        IntentCompat.getParcelableExtra(this, DetectionModule.EXTRA_TRAINING_CONFIG, TrainingConfigParcelable::class.java)

    private fun open(intent: Intent) = Robolectric.buildActivity(DetectionActivity::class.java, intent).setup().get()

    private fun <T> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    @Test
    fun presentDetectorStartsTheDetectorWithEveryExtra() {
        val config = TrainingConfig().apply {
            archeryType = "Compound"
            rememberLastOption = false
            isXRuleEnabled = true
            roundNumber = 3
            groupCount = 6
            arrowsPerGroup = 12
            distance = 70
            target = "half_80cm"
            trainingMode = "score_mode"
        }
        val intent = present(config, true)
        assertEquals(DetectionActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra(DetectionModule.EXTRA_DETECTION_MODE, 0))
        assertEquals(true, intent.getBooleanExtra(DetectionModule.EXTRA_IS_PREVIEW_OR_DEV, false))
        assertEquals(
            TrainingConfigParcelable("Compound", false, true, 3, 6, 12, 70, "half_80cm", "score_mode"),
            intent.config()
        )

        val defaults = present(null, null)
        assertEquals(false, defaults.getBooleanExtra(DetectionModule.EXTRA_IS_PREVIEW_OR_DEV, true))
        assertEquals(TrainingConfigParcelable("Recurve", null, null, null, null, null, null, "full_40cm", "free_mode"), defaults.config())
    }

    @Test
    fun functionsRejectWithTheirOwnErrors() {
        val js = module.definition()
        assertEquals("Detection delete is not implemented on Android yet", js.call("delete", "a.mp4").exceptionOrNull()!!.message)
        assertEquals("Detection deleteAll is not implemented on Android yet", js.call("deleteAll").exceptionOrNull()!!.message)
        module.appContext.currentActivity = null
        assertEquals("Cannot get current Activity", js.call("presentDetector", 0, null, null).exceptionOrNull()!!.message)
    }

    @Test
    fun theScreenShowsModeAndConfigInPreviewOrDevOnlyAndAsksForTheCamera() {
        val config = TrainingConfig().apply { distance = 30 }
        val preview = open(present(config, true))
        assertEquals(
            listOf("detectionMode: 2\n" + config.toParcelable().format()),
            preview.window.decorView.all(TextView::class.java).map { it.text.toString() }
        )
        assertEquals(Manifest.permission.CAMERA, shadowOf(preview).lastRequestedPermission.requestedPermissions.single())
        assertEquals(emptyList<TextView>(), open(present(config, false)).window.decorView.all(TextView::class.java))
    }

    @Test
    fun aFrameReachesTheOverlayAndJsAndIsClosed() {
        val events = mutableListOf<Pair<String, Map<String, Any?>?>>()
        module.appContext.onEvent = { name, body -> events += name to body }
        val activity = open(present(null, false))
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        Canvas(bitmap).drawRect(96f, 96f, 192f, 192f, Paint().apply { color = Color.WHITE })
        var closed = false
        val frame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
            when (method.name) {
                "toBitmap" -> bitmap
                "close" -> closed = true
                else -> null
            }
        } as ImageProxy

        activity.onImageAnalyzed(frame)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed)
        assertEquals("onDetectionResult", events.single().first)
        val detection = (events.single().second!!["detections"] as List<*>).single() as Map<*, *>
        assertEquals(listOf(null, 0, 0.9f), listOf(detection["label"], detection["labelIndex"], detection["score"]))
        for ((key, value) in mapOf("left" to 96f, "top" to 96f, "right" to 192f, "bottom" to 192f)) {
            assertEquals(key, value, detection[key] as Float, 2f)
        }
        val overlay = activity.window.decorView.all(OverlayView::class.java).single()
        val screen = Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)
        overlay.draw(Canvas(screen))
        val scale = maxOf(overlay.width / 640f, overlay.height / 480f)
        assertEquals(Color.GREEN, screen.getPixel((144 * scale).toInt(), (144 * scale).toInt()))
    }

    @Test
    fun theOverlayDrawsADotAndALabelPerDetectionScaledToTheView() {
        val overlay = OverlayView(host)
        overlay.layout(0, 0, 200, 300)
        val frame = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        overlay.setResult(DetectionResultYolo(DetectionResultBase(frame, 0L), listOf(
            YoloDetection(10f, 10f, 30f, 20f, "target", 0, 0.9f),
            YoloDetection(20f, 35f, 40f, 45f, null, 3, 0.5f),
        )))
        val labels = mutableListOf<Triple<String, Float, Float>>()
        val screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)
        overlay.draw(object : Canvas(screen) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                labels += Triple(text, x, y)
                super.drawText(text, x, y, paint)
            }
        })
        // The frame fills the taller view: centres (20, 15) and (30, 40) scale by 6 to (120, 90)
        // and (180, 240), as the preview shows them.
        assertEquals(Color.GREEN, screen.getPixel(120, 90))
        assertEquals(Color.GREEN, screen.getPixel(180, 240))
        assertEquals(listOf("target 0.90", "class_3 0.50"), labels.map { it.first })
        // Each label is centred above its dot.
        assertTrue(labels[0].second in 80f..120f && labels[0].third in 60f..90f)
        assertTrue(labels[1].second in 140f..180f && labels[1].third in 210f..240f)
    }
}
