/*
 * Category entry returned by the category list; isSelect is mutable so selection can change.
 */
package com.pribenix.apublic.api.shop

import androidx.annotation.Keep

@Keep
data class ShortCutBean(
    val id: String,
    val office_id: String,
    val category_name: String,
    val category_img: String,
    var isSelect:Boolean,)
