/*
 * Parcelable holder for an IntentSender, its optional fill-in Intent and its flag mask and values,
 * so that one request can pass through a Bundle or Parcel.
 */
package intentsender

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.g0_2

/**
 * Holds an [IntentSender] together with its fill-in [Intent] and flags.
 */
class IntentSenderRequest(
    val intentSender: IntentSender,
    val intent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
) : Parcelable {

    /**
     * Fields are written in a fixed order, and the CREATOR's reader must consume them in that same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(intentSender, flags)
        parcel.writeParcelable(intent, flags)
        parcel.writeInt(flagsMask)
        parcel.writeInt(flagsValues)
    }

    /**
     * Returns 0 because no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable mechanism looks up this CREATOR field to rebuild instances.
     */
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<IntentSenderRequest> = g0_2(
            4
        ) as Parcelable.Creator<IntentSenderRequest>
    }


}
