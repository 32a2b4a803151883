/*
 * Mutable request holder with a required ImageUrl list and a category id; every other field has a
 * default.
 */
package com.pribenix.base.api

data class SheetRequestContentNew(
    var id: String = "",
    var user_id: String = "",
    var token:String ="",
    var user_type: String = "",
    var file_name: String = "",
    var file_imgs:List<ImageUrl>,
    var category_id: String = ""
)
