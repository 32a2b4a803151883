/*
 * Holds one product line of an order as nullable strings and can be written to and read from a
 * Parcel. writeToParcel and the Parcel constructor handle the eight fields in the same order, and
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.pribenix.apublic.order

import android.os.Parcel
import android.os.Parcelable

data class Product(
    val product_count: String?,
    val product_id: String?,
    val product_img_url: String?,
    val product_name: String?,
    val product_price: String?,
    val teacher_name: String?,
    val total_price: String?,
    var product_type: String?
) : Parcelable {
    /**
     * Reads the eight strings in the order writeToParcel writes them. Reordering either side alone
     * shifts every later field into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(product_count)
        parcel.writeString(product_id)
        parcel.writeString(product_img_url)
        parcel.writeString(product_name)
        parcel.writeString(product_price)
        parcel.writeString(teacher_name)
        parcel.writeString(total_price)
        parcel.writeString(product_type)
    }
    
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    
    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(parcel)
        }
        
        /**
         * The array has one null slot for each element of size, to be filled in by the caller.
         */
        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
    
}
