/*
 * Order-creation fields that OrderApiHelper turns into a JSON string with Gson, so the property
 * names become the JSON keys.
 */
package com.pribenix.student.api.home.order

/**
 * Only product_price and product_count lack defaults, so every caller must supply them.
 */
data class CreateOrderRequestContent(
    var user_id: String = "",
    var token: String = "",
    var teacher_id: String = "",//教师ID
    var pay_type: String = "1",//支付类型
    var user_type: String = "1",//用户类型
    var order_money: String = "10",//订单金额
    var order_remarks: String = "",//订单备注
    val order_id: String = "",//订单ID
    var products: ArrayList<product> = arrayListOf(product("","","","","")),//商品
    var lesson_type: String = "1",    //课程类型
    var product_price: String,//商品单价
    var product_count: Int,//商品数量
    var one_id: String = "",
    var level_id: String = "",//课程级别ID
    var time_id: String = "",//时间ID
)
