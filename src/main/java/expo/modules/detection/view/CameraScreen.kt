/*
 * Shows a CameraX preview inside a FrameLayout and passes each analysis frame to a listener.
 * Callers set a lifecycle owner and, optionally, a lens and a listener, then call startCamera.
 * startCamera gets the camera provider asynchronously and, on the main thread, unbinds everything
 * and binds preview and analysis for the current lens. Frames arrive on one background thread.
 * Detaching the view unbinds the camera and shuts that thread down.
 */
package expo.modules.detection.view

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val TAG = "DetectionCameraScreen"

/**
 * Android CameraX wrapper with [PreviewView] and [ImageAnalysis].
 * Bind using [bindCameraUseCases] for lens switch (restart with new lensFacing).
 */
private fun bindCameraUseCases(
    lifecycleOwner: LifecycleOwner,
    cameraProvider: ProcessCameraProvider,
    executor: ExecutorService,
    previewView: PreviewView,
    onImageAnalyzed: (ImageProxy) -> Unit,
    lensFacing: Int
) {
    val resolutionSelector = ResolutionSelector.Builder()
        .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
        .build()
    val preview = Preview.Builder().build()
        .apply { setSurfaceProvider(previewView.surfaceProvider) }
    val cameraSelector = CameraSelector.Builder()
        .requireLensFacing(lensFacing)
        .build()
    // KEEP_ONLY_LATEST drops frames while the analyzer is busy, and each delivered ImageProxy must
    // be closed before CameraX sends another.
    val imageAnalysis = ImageAnalysis.Builder()
        .setResolutionSelector(resolutionSelector)
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
        .build()
        .apply { setAnalyzer(executor) { image -> onImageAnalyzed(image) } }
    // This throws if no camera matches the selector, for example a front lens on a device without
    // one; startCamera catches that.
    cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis, preview)
}

class CameraScreen(context: Context) : FrameLayout(context) {

    private val previewView = PreviewView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scaleType = PreviewView.ScaleType.FILL_START
    }
    /**
     * With a single thread, frames are analyzed one at a time, in order.
     */
    private val cameraExecutor = Executors.newSingleThreadExecutor()

    /**
     * This is only read inside startCamera, so a new lens takes effect on the next startCamera
     * call.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    private var lifecycleOwner: LifecycleOwner? = null

    private var onImageAnalyzed: ((ImageProxy) -> Unit)? = null

    init {
        addView(previewView)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    fun setLensFacing(facing: Int) {
        lensFacing = facing
    }

    fun setOnImageAnalyzedListener(listener: (ImageProxy) -> Unit) {
        onImageAnalyzed = listener
    }

    fun startCamera() {
        val owner = lifecycleOwner
        if (owner == null) {
            Log.w(TAG, "startCamera: lifecycleOwner not set")
            return
        }
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs after the future completes, so get() returns at once or throws the
        // provider's failure.
        cameraProviderFuture.addListener({
            val provider = cameraProviderFuture.get()
            try {
                // Unbinding first lets a restart with a new lens replace the earlier use cases
                // instead of adding to them.
                provider.unbindAll()
                // The listener is read on each frame, so setting it after startCamera still takes
                // effect.
                bindCameraUseCases(
                    lifecycleOwner = owner,
                    cameraProvider = provider,
                    executor = cameraExecutor,
                    previewView = previewView,
                    onImageAnalyzed = { image -> onImageAnalyzed?.invoke(image) ?: image.close() },
                    lensFacing = lensFacing
                )
                Log.d(TAG, "Bound use cases for lensFacing: $lensFacing")
            } catch (e: Exception) {
                Log.e(TAG, "Use case binding failed", e)
                Toast.makeText(
                    context,
                    "Failed to start camera: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }, ContextCompat.getMainExecutor(context))
    }

    fun stopCamera() {
        try {
            // get() blocks until the provider is ready, and any failure is ignored.
            ProcessCameraProvider.getInstance(context).get().unbindAll()
        } catch (_: Exception) { }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCamera()
        // The executor is shut down after unbinding, so no new frames are queued to it.
        cameraExecutor.shutdown()
    }

}
