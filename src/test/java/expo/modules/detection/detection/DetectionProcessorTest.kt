package expo.modules.detection.detection

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import expo.modules.detection.detection.DetectionProcessor.DetectionResult
import expo.modules.detection.detection.DetectionProcessor.DetectionResultBase
import expo.modules.detection.detection.DetectionProcessor.DetectionResultYolo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DetectionProcessorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val processor = DetectionProcessor(context)

    /** A 640x480 black frame with white shapes drawn on it. */
    private fun frame(draw: Canvas.(Paint) -> Unit): DetectionResultBase {
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        Canvas(bitmap).draw(Paint().apply { color = Color.WHITE })
        return DetectionResultBase(bitmap, 0L)
    }

    private fun detect(base: DetectionResultBase) = runBlocking {
        processor.init()
        (processor.fastProcess(base) as DetectionResultYolo).yoloDetections
    }

    @Test
    fun twoSquaresGiveTheirBoxesInBitmapPixels() {
        val detections = detect(frame {
            drawRect(48f, 48f, 144f, 144f, it)
            drawRect(384f, 240f, 576f, 432f, it)
        }).sortedBy { it.left }
        val drawn = listOf(listOf(48f, 48f, 144f, 144f), listOf(384f, 240f, 576f, 432f))
        assertEquals(2, detections.size)
        for ((d, box) in detections.zip(drawn)) {
            listOf(d.left, d.top, d.right, d.bottom).zip(box).forEach { (got, want) -> assertEquals(want, got, 2f) }
            assertEquals(listOf(null, 0, 0.9f), listOf(d.label, d.labelIndex, d.score))
        }
    }

    @Test
    fun boxesThatOverlapEnoughCollapseIntoOne() {
        val detections = detect(frame {
            drawRect(120f, 120f, 240f, 240f, Paint(it).apply { style = Paint.Style.STROKE; strokeWidth = 6f })
            drawRect(132f, 132f, 228f, 228f, it)
        })
        assertEquals(1, detections.size)
    }

    @Test
    fun framesBeforeInitOrDuringAnotherComeBackAsTheBase() {
        val base = frame { drawRect(48f, 48f, 144f, 144f, it) }
        assertSame(base, runBlocking { processor.fastProcess(base) })

        runBlocking { processor.init() }
        val detector = runBlocking { YoloDetector.getOrCreate(context, "yolo-v5.tflite") }
        lateinit var first: DetectionResult
        val worker: Thread
        synchronized(detector) {
            worker = thread { first = runBlocking { processor.fastProcess(base) } }
            while (worker.state != Thread.State.BLOCKED) Thread.yield()
            assertSame(base, runBlocking { processor.fastProcess(base) })
        }
        worker.join()
        assertTrue(first is DetectionResultYolo)
    }
}
