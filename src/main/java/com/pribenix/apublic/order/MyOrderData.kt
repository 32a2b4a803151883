/*
 * Defines an order record with nineteen nullable fields, mostly strings plus an optional product
 * list, that can travel through Android Parcels. The secondary constructor and writeToParcel must
 * handle the fields in exactly the same sequence. The CREATOR companion rebuilds instances by
 * calling that constructor on an incoming Parcel.
 */
package com.pribenix.apublic.order

import android.os.Parcel
import android.os.Parcelable

data class MyOrderData(
        val id: String?,
        val order_num: String?,
        val order_status: String?,
        val order_status_name: String?,
        val order_time: String?,
        val order_total: String?,
        val pay_time: String?,
        val pay_type_name: String?,
        val products: List<Product>?,
        val rownumber: String?,
        val user_id: String?,
        val teacher_id: String?,
        val lesson_type: String?,
        val lesson_sum: String?,
        val lesson_off: String?,
        val lesson_on: String?,
        val lesson_expiration_date: String?,
        var student_plan: String?,
        var user_name: String?
) : Parcelable{
    /**
     * Reads values by position, so each argument must match the write order in writeToParcel;
     * swapping two lines would silently put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(Product),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Writes the fields in constructor declaration order; student_plan and user_name are var, so
     * their values at write time are what get stored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(order_num)
        parcel.writeString(order_status)
        parcel.writeString(order_status_name)
        parcel.writeString(order_time)
        parcel.writeString(order_total)
        parcel.writeString(pay_time)
        parcel.writeString(pay_type_name)
        // A null list is written as length -1, which createTypedArrayList in the constructor turns
        // back into null, so a missing product list survives the round trip.
        parcel.writeTypedList(products)
        parcel.writeString(rownumber)
        parcel.writeString(user_id)
        parcel.writeString(teacher_id)
        parcel.writeString(lesson_type)
        parcel.writeString(lesson_sum)
        parcel.writeString(lesson_off)
        parcel.writeString(lesson_on)
        parcel.writeString(lesson_expiration_date)
        parcel.writeString(student_plan)
        parcel.writeString(user_name)
    }

    /**
     * Zero reports that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<MyOrderData> {
        override fun createFromParcel(parcel: Parcel): MyOrderData {
            return MyOrderData(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<MyOrderData?> {
            return arrayOfNulls(size)
        }
    }

}
