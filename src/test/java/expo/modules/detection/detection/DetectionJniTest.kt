package expo.modules.detection.detection

import com.cyravia.detection.ColorFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Runs on the plain JVM: a JNI library loads into one class loader only. */
class DetectionJniTest {
    private val module = DetectionJni.nativeCreateModule()

    /** An 80x60 image with a filled ellipse, centre (40, 30), axes 40 and 20, on a grey background. */
    private fun ellipseImage(channels: Int) = ByteArray(80 * 60 * channels) { i ->
        val x = i / channels % 80 - 40f
        val y = i / channels / 80 - 30f
        if (x * x / 400 + y * y / 100 <= 1 && i % channels < 3) 20 else 120
    }

    @Test
    fun aDrawnEllipseIsTheTargetInRgbaAndGrayscale() {
        for ((format, channels) in listOf(ColorFormat.RGBA to 4, ColorFormat.GRAYSCALE to 1)) {
            val result = module.detect(ellipseImage(channels), 80, 60, format).single()
            assertTrue(result.success)
            assertEquals(40f, result.targetCenter.x, 1f)
            assertEquals(30f, result.targetCenter.y, 1f)
            val ellipse = result.ellipses.single()
            assertEquals(40f, ellipse.major, 2f)
            assertEquals(20f, ellipse.minor, 2f)
        }
        assertTrue(DetectionJni.nativeGetVersion().isNotBlank())
    }

    @Test
    fun aWrongByteCountOrABlankImageFails() {
        val wrong = module.detect(ByteArray(10), 80, 60, ColorFormat.RGB).single()
        assertFalse(wrong.success)
        assertEquals("expected 14400 bytes, got 10", wrong.errorMessage)
        val blank = module.detect(ByteArray(80 * 60), 80, 60, ColorFormat.GRAYSCALE).single()
        assertFalse(blank.success)
        assertEquals("no target found", blank.errorMessage)
    }
}
