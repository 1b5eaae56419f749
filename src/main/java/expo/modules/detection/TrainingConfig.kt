/*
 * Holds the training settings passed from JS, with each @Field property filled from the matching
 * key. Keys that are left out keep their String defaults or stay null. toParcelable copies the
 * values into a parcelable so they can travel in an Intent.
 */
package expo.modules.detection

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class TrainingConfig : Record {
  @Field
  var archeryType: String = "Recurve"

  @Field
  var rememberLastOption: Boolean? = null

  @Field
  var isXRuleEnabled: Boolean? = null

  @Field
  var roundNumber: Int? = null

  @Field
  var groupCount: Int? = null

  @Field
  var arrowsPerGroup: Int? = null

  @Field
  var distance: Int? = null

  @Field
  var target: String = "full_40cm"

  @Field
  var trainingMode: String = "free_mode"

  fun toParcelable(): TrainingConfigParcelable {
    return TrainingConfigParcelable(
      archeryType = archeryType,
      rememberLastOption = rememberLastOption,
      isXRuleEnabled = isXRuleEnabled,
      roundNumber = roundNumber,
      groupCount = groupCount,
      arrowsPerGroup = arrowsPerGroup,
      distance = distance,
      target = target,
      trainingMode = trainingMode
    )
  }

  companion object {
    /**
     * Lets Java callers use TrainingConfig.default() as a static method.
     */
    @JvmStatic
    fun default(): TrainingConfig {
      return TrainingConfig()
    }
  }
}
