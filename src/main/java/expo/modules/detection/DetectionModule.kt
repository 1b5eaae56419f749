/*
 * Exposes a native module named "Detection" that opens DetectionActivity from the current Activity
 * and declares an onDetectionResult event for JS. presentDetector packs the mode, preview flag and
 * a parcelable training config into intent extras under the companion's keys, which the activity
 * reads back. Before starting the activity, the module stores itself in the companion's current
 * field so the detector screen can reach it.
 */
package expo.modules.detection

import android.content.Intent
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DetectionModule : Module() {
  override fun definition() =
    ModuleDefinition {
      Name("Detection")

      Events("onDetectionResult")

      AsyncFunction("presentDetector") { detectionMode: Int, trainingConfig: TrainingConfig?, isPreviewOrDev: Boolean? ->
        val activity = appContext.currentActivity
          ?: throw IllegalStateException("Cannot get current Activity")

        // When JS passes null, the defaults apply: Recurve, full_40cm, free_mode, with every
        // optional field null.
        val config = trainingConfig ?: TrainingConfig.default()
        val intent = Intent(activity, DetectionActivity::class.java).apply {
          putExtra(EXTRA_DETECTION_MODE, detectionMode)
          // A missing flag is sent as false, so the extra is always a plain boolean.
          putExtra(EXTRA_IS_PREVIEW_OR_DEV, isPreviewOrDev == true)
          putExtra(EXTRA_TRAINING_CONFIG, config.toParcelable())
        }
        // The detector screen sends its results to JS through this module.
        current = this@DetectionModule
        activity.startActivity(intent)
      }.runOnQueue(Queues.MAIN)

      AsyncFunction("delete") { filename: String ->
        throw NotImplementedError("Detection delete is not implemented on Android yet")
      }

      AsyncFunction("deleteAll") {
        throw NotImplementedError("Detection deleteAll is not implemented on Android yet")
      }
    }

  companion object {
    const val EXTRA_DETECTION_MODE = "detectionMode"
    const val EXTRA_IS_PREVIEW_OR_DEV = "isPreviewOrDev"
    const val EXTRA_TRAINING_CONFIG = "trainingConfig"

    /**
     * Volatile so a reference written on the main queue is seen by reads from other threads.
     */
    @Volatile
    var current: DetectionModule? = null
  }
}
