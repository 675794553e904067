/*
 * Carries one nullable string through a Parcel: writeToParcel writes it and CREATOR reads it back,
 * so both sides must keep that single field in step.
 */
package request

import android.os.Parcel
import android.os.Parcelable

/** A request to the remote service, written into the transaction. */
class ApiRequest(@JvmField val data: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(data)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiRequest> {
            override fun createFromParcel(source: Parcel) = ApiRequest(source.readString())

            override fun newArray(size: Int) = arrayOfNulls<ApiRequest>(size)
        }
    }
}
