package expo.modules.detection.detection

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.camera.core.ImageProxy
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "DetectionProcessor"

/**
 * Processes camera frames through YOLO object detection model.
 */
class DetectionProcessor(private val context: Context) {
    sealed interface DetectionResult

    data class DetectionResultBase(
        val bitmap: Bitmap,
        val timestamp: Long,
    ) : DetectionResult

    data class DetectionResultYolo(
        val base: DetectionResultBase,
        val yoloDetections: List<YoloDetector.YoloDetection>,
    ) : DetectionResult

    data class DetectionResultRect(val yolo: DetectionResultYolo) : DetectionResult

    data class DetectionResultNormalized(val rect: DetectionResultRect) : DetectionResult

    private var yoloDetector: YoloDetector? = null

    private val detectionInProgress = AtomicBoolean(false)

    /**
     * Loads the YOLO detector; until then fastProcess returns the base result unchanged.
     */
    suspend fun init() {
        yoloDetector = YoloDetector.getOrCreate(context, "yolo-v5.tflite")
    }

    suspend fun cleanup() {
        yoloDetector = null
    }

    /**
     * Converts the frame to a bitmap and runs fastProcess on it.
     * @return The YOLO result, or the base result if no detection was run.
     */
    suspend fun process(imageProxy: ImageProxy): DetectionResult =
        fastProcess(
            DetectionResultBase(
                bitmap = imageProxy.toBitmap(),
                timestamp = System.currentTimeMillis(),
            )
        )


    suspend fun fastProcess(base: DetectionResultBase): DetectionResult {
        // Skip the frame while another detection is still running
        if (!detectionInProgress.compareAndSet(false, true)) {
            return base
        }

        try {
            val detector = yoloDetector ?: return base

            val result = detector.detect(base.bitmap)

            Log.d(TAG, "YOLO: ${result.detections.size} detections, ${result.inferenceTimeMs} ms")

            return DetectionResultYolo(base, result.detections)
        } finally {
            detectionInProgress.set(false)
        }
    }

    suspend fun slowProcess(imageProxy: ImageProxy) {
        Log.i(TAG, "Slow process")
    }
}
