/*
 * Holds one address record of thirteen string fields and implements Parcelable by hand, so it can
 * be passed in an Android Bundle or Intent. writeToParcel writes the fields in declaration order.
 * The nested Creator, reached through the static CREATOR field, reads them back in that same order
 * to rebuild the object.
 */
package com.pribenix.apublic.api.address

import android.os.Parcel
import android.os.Parcelable

data class AddressBean(
    val address: String,
    val consignee: String,
    val create_time: String,
    val id: String,
    val is_default: String,
    val mobile: String,
    val post_code: String,
    val region_city: String,
    val region_country: String,
    val region_province: String,
    val rownumber: String,
    val telephone: String,
    val user_id: String
): Parcelable {
    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel has no field names, so this write order must match the read order in
     * createFromParcel. Swapping two lines silently swaps the values on the reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(consignee)
        parcel.writeString(create_time)
        parcel.writeString(id)
        parcel.writeString(is_default)
        parcel.writeString(mobile)
        parcel.writeString(post_code)
        parcel.writeString(region_city)
        parcel.writeString(region_country)
        parcel.writeString(region_province)
        parcel.writeString(rownumber)
        parcel.writeString(telephone)
        parcel.writeString(user_id)
    }

    class Creator : Parcelable.Creator<AddressBean> {
        // Fields are read in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): AddressBean {
            // Each readString is asserted non-null with !!, so a parcel holding a null string
            // throws here instead of building a bean.
            return AddressBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<AddressBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressBean> = Creator()
    }

}
