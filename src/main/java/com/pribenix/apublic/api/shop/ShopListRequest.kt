/*
 * Product list query; by default it asks for page 1 with 10 items and both flags set to "1".
 */
package com.pribenix.apublic.api.shop

data class ShopListRequest(
    val token: String="",
    val user_id: String="", val product_flag: String = "1",val product_status: String = "1",
    val category_id: String = "", val page: Int = 1,val limit: Int = 10,
    var office_id:String="", var teacher_id:String="",)
