/*
 * Holds one category record with string fields; Java-serializable.
 */
package com.pribenix.base.http.bean

import java.io.Serializable

data class CategoryIdBean(
    val rownumber: String,
    var id: String,
    val cat_type: String,
    val parent_id: String,
    val cat_name: String,
    val cat_img: String,
    val sort_id: String,
    var remarks: String
):Serializable
