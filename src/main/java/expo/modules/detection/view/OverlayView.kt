package expo.modules.detection.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import expo.modules.detection.detection.DetectionProcessor
import expo.modules.detection.detection.YoloDetector

/**
 * Custom View: draws detection center points and labels on canvas.
 * Coordinates are scaled from bitmap space to view size as the FILL_START preview scales the frame.
 */
class OverlayView(context: Context) : View(context) {

    private var result: DetectionProcessor.DetectionResultYolo? = null

    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        style = Paint.Style.FILL
    }
    private val centerStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
    }

    var centerRadiusPx: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        6f, context.resources.displayMetrics
    )
        set(value) {
            field = value
            invalidate()
        }

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics)
        typeface = Typeface.DEFAULT_BOLD
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
    }

    private val labelBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // An alpha of 204/255 makes the label background about 80% opaque.
        color = Color.argb(204, 0, 0, 0)
        style = Paint.Style.FILL
    }

    fun setResult(newResult: DetectionProcessor.DetectionResultYolo?) {
        this.result = newResult
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val res = result ?: return

        val viewW = width.toFloat()
        val viewH = height.toFloat()
        // An unmeasured view has zero size, so nothing is drawn.
        if (viewW <= 0f || viewH <= 0f) return

        val bmpW = res.base.bitmap.width.toFloat()
        val bmpH = res.base.bitmap.height.toFloat()
        // This guards the divisions below against a zero-sized bitmap.
        if (bmpW <= 0f || bmpH <= 0f) return

        // The preview (FILL_START) scales the frame uniformly to fill the view and crops the
        // overflow at the end, so one scale serves both axes from the top-left corner.
        // A 480x640 bitmap in a 1080x1920 view gives scale 3.0.
        val scale = maxOf(viewW / bmpW, viewH / bmpH)

        // Draw YOLO detections: small center dot + label text for each
        for (det in res.yoloDetections) {
            val cx = (det.left + det.right) / 2f
            val cy = (det.top + det.bottom) / 2f
            val sx = cx * scale
            val sy = cy * scale

            // Small center point
            canvas.drawCircle(sx, sy, centerRadiusPx, centerStrokePaint)
            canvas.drawCircle(sx, sy, centerRadiusPx, centerPaint)

            // Draw label above center point
            val labelText = det.label ?: "class_${det.labelIndex}"
            // %.2f follows the default locale, so the decimal separator can be a comma.
            val text = String.format("$labelText %.2f", det.score)

            // Get text bounds for background
            val textBounds = Rect()
            labelPaint.getTextBounds(text, 0, text.length, textBounds)

            // Draw background rectangle
            val bgPadding = 4f
            // The text baseline sits one padding above the top of the dot.
            val textY = sy - centerRadiusPx - bgPadding
            val bgLeft = sx - textBounds.width() / 2f - bgPadding
            // textBounds.top is negative relative to the baseline, so adding textY places the box
            // top above the text.
            val bgTop = textBounds.top + textY - bgPadding
            val bgRight = sx + textBounds.width() / 2f + bgPadding
            val bgBottom = textBounds.bottom + textY + bgPadding

            canvas.drawRect(bgLeft, bgTop, bgRight, bgBottom, labelBgPaint)

            // Draw text
            canvas.drawText(
                text,
                sx - textBounds.width() / 2f,
                textY,
                labelPaint
            )
        }
    }
}
