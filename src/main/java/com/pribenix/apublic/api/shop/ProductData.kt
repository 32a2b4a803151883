package com.pribenix.apublic.api.shop

import android.os.Parcel
import android.os.Parcelable

/**
 * A shop product's details (EProductDetails). Parcelable, so it can travel in an Intent to the order screen.
 */
data class ProductData(
    val eproduct_img_url: String,
    val eproduct_name: String,
    val eproduct_info: String,
    val eproduct_price: String,
    val eproduct_old_price: String,
    val eproduct_imgs: List<EproductImg>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order; createFromParcel reads them back by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eproduct_img_url)
        parcel.writeString(eproduct_name)
        parcel.writeString(eproduct_info)
        parcel.writeString(eproduct_price)
        parcel.writeString(eproduct_old_price)
        parcel.writeTypedList(eproduct_imgs)
    }

    companion object CREATOR : Parcelable.Creator<ProductData> {
        override fun createFromParcel(parcel: Parcel): ProductData {
            return ProductData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createTypedArrayList(EproductImg.CREATOR)!!
            )
        }

        override fun newArray(size: Int): Array<ProductData?> {
            return arrayOfNulls(size)
        }
    }
}
