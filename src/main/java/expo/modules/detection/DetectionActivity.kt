package expo.modules.detection

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageProxy
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import expo.modules.detection.detection.DetectionProcessor
import expo.modules.detection.view.CameraScreen
import expo.modules.detection.view.OverlayView
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The detector screen: camera preview with the detections drawn over it. Each analysed frame
 * goes through [DetectionProcessor]; YOLO results reach the overlay and JS.
 */
class DetectionActivity : ComponentActivity() {
    private lateinit var processor: DetectionProcessor
    private lateinit var cameraScreen: CameraScreen
    private lateinit var overlayView: OverlayView

    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) cameraScreen.startCamera()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.DetectionActivityTheme)
        super.onCreate(savedInstanceState)
        val detectionMode = intent.getIntExtra(DetectionModule.EXTRA_DETECTION_MODE, 0)
        val isPreviewOrDev = intent.getBooleanExtra(DetectionModule.EXTRA_IS_PREVIEW_OR_DEV, false)
        val config = IntentCompat.getParcelableExtra(
            intent, DetectionModule.EXTRA_TRAINING_CONFIG, TrainingConfigParcelable::class.java
        ) ?: TrainingConfigParcelable()

        processor = DetectionProcessor(this)
        lifecycleScope.launch { processor.init() }

        cameraScreen = CameraScreen(this)
        cameraScreen.setLifecycleOwner(this)
        cameraScreen.setOnImageAnalyzedListener(::onImageAnalyzed)
        overlayView = OverlayView(this)
        val root = FrameLayout(this)
        root.addView(cameraScreen)
        root.addView(overlayView)
        if (isPreviewOrDev) {
            root.addView(TextView(this).apply {
                setTextColor(Color.WHITE)
                text = "detectionMode: $detectionMode\n${config.format()}"
            })
        }
        setContentView(root)

        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraScreen.startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Runs on the camera's analyser thread. The frame is closed here, since CameraX delivers the
     * next one only after that.
     */
    internal fun onImageAnalyzed(image: ImageProxy) {
        try {
            val result = runBlocking { processor.process(image) }
            if (result is DetectionProcessor.DetectionResultYolo) {
                runOnUiThread { overlayView.setResult(result) }
                DetectionModule.current?.sendEvent("onDetectionResult", mapOf(
                    "detections" to result.yoloDetections.map {
                        mapOf(
                            "label" to it.label, "labelIndex" to it.labelIndex, "score" to it.score,
                            "left" to it.left, "top" to it.top, "right" to it.right, "bottom" to it.bottom,
                        )
                    }
                ))
            }
        } finally {
            image.close()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        runBlocking { processor.cleanup() }
    }
}
