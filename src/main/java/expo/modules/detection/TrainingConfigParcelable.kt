/*
 * Packages a training configuration (archery type, target, mode and optional round, group, arrow,
 * distance and flag settings) as a Parcelable so it can cross Android component boundaries, and
 * renders it as text. writeToParcel and CREATOR.createFromParcel share one field order, and each
 * nullable field is prefixed by an int presence flag, so any change to one side must be mirrored
 * in the other. format gives a multi-line summary that omits unset optional fields.
 */
package expo.modules.detection

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable 训练配置对象
 */
data class TrainingConfigParcelable(
    val archeryType: String = "Recurve",
    val rememberLastOption: Boolean? = null,
    val isXRuleEnabled: Boolean? = null,
    val roundNumber: Int? = null,
    val groupCount: Int? = null,
    val arrowsPerGroup: Int? = null,
    val distance: Int? = null,
    val target: String = "full_40cm",
    val trainingMode: String = "free_mode"
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(archeryType)
        // A null field writes only flag 0; false writes 1 then 0, and true writes 1 then 1, so the
        // reader consumes one or two ints per field.
        parcel.writeInt(if (rememberLastOption == null) 0 else 1)
        rememberLastOption?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(if (isXRuleEnabled == null) 0 else 1)
        isXRuleEnabled?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(if (roundNumber == null) 0 else 1)
        roundNumber?.let { parcel.writeInt(it) }
        parcel.writeInt(if (groupCount == null) 0 else 1)
        groupCount?.let { parcel.writeInt(it) }
        parcel.writeInt(if (arrowsPerGroup == null) 0 else 1)
        arrowsPerGroup?.let { parcel.writeInt(it) }
        parcel.writeInt(if (distance == null) 0 else 1)
        distance?.let { parcel.writeInt(it) }
        parcel.writeString(target)
        parcel.writeString(trainingMode)
    }

    override fun describeContents(): Int = 0

    /**
     * Archery, target and mode lines always appear; optional lines appear only when non-null, in a
     * different order from the constructor.
     */
    fun format(): String {
        return buildString {
            appendLine("Config:")
            appendLine("archery: $archeryType")
            appendLine("target: $target")
            appendLine("mode: $trainingMode")
            roundNumber?.let { appendLine("rounds: $it") }
            groupCount?.let { appendLine("groups: $it") }
            arrowsPerGroup?.let { appendLine("arrows/group: $it") }
            distance?.let { appendLine("distance: $it") }
            rememberLastOption?.let { appendLine("rememberLast: $it") }
            isXRuleEnabled?.let { appendLine("xRule: $it") }
        }
    }

    /**
     * Naming the companion object CREATOR gives it the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<TrainingConfigParcelable> {
        /**
         * Kotlin evaluates arguments left to right, so each presence flag is read before its
         * value.
         */
        override fun createFromParcel(parcel: Parcel): TrainingConfigParcelable {
            // Each nullable field is preceded by a presence flag (0 = null)
            return TrainingConfigParcelable(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TrainingConfigParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
