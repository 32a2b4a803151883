/*
 * Holds a course tag's id, name and choice flag as strings, so it can pass through an Android
 * Parcel or Java serialization.
 */
package com.pribenix.apublic.api.course

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class RealCourseTag(
    var tag_id: String,
    var tag_name: String,
    var is_choose: String
) :
    Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, name and flag in this order, and createFromParcel reads them back in the same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag_id)
        parcel.writeString(tag_name)
        parcel.writeString(is_choose)
    }

    companion object CREATOR : Parcelable.Creator<RealCourseTag> {
        override fun createFromParcel(parcel: Parcel): RealCourseTag {
            // If the parcel holds a null string, the !! here throws.
            return RealCourseTag(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RealCourseTag?> {
            return arrayOfNulls(size)
        }
    }

}
