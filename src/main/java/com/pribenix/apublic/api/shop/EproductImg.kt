/*
 * Stores one image record's eight string fields and implements Parcelable by hand, alongside
 * Serializable. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.pribenix.apublic.api.shop

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class EproductImg(
        val business_id: String,
        val del_flag: String,
        val id: String,
        val img_type: String,
        val img_url: String,
        val is_default: String,
        val remarks: String,
        val sort_id: String
): Parcelable, Serializable {
    /**
     * Returns 0 because only plain strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(business_id)
        parcel.writeString(del_flag)
        parcel.writeString(id)
        parcel.writeString(img_type)
        parcel.writeString(img_url)
        parcel.writeString(is_default)
        parcel.writeString(remarks)
        parcel.writeString(sort_id)
    }

    /**
     * A companion named CREATOR becomes a static field of that name, where Parcelable lookup
     * expects it.
     */
    companion object CREATOR : Parcelable.Creator<EproductImg> {
        override fun createFromParcel(parcel: Parcel): EproductImg {
            // The reads match the fields by position, from business_id first to sort_id last. Any
            // null string in the parcel throws through !!.
            return EproductImg(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<EproductImg?> {
            return arrayOfNulls(size)
        }
    }

}
