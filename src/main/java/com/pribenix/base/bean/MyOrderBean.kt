/*
 * Holds one order's details as a single value: buyer, shop, product, payment, discount and lesson
 * fields, plus attached images. Every field except the image list is kept as a raw string, and
 * nothing is parsed or checked here, so any numeric or date value must be converted by whoever
 * reads it.
 */
package com.pribenix.base.bean

/**
 * As a data class, equality, hashCode, toString and copy cover every constructor property,
 * including order_imgs. Because that list is a mutable ArrayList shared by reference, changing it
 * after construction changes this object's equality and hash, so don't mutate an instance already
 * stored in a set or used as a map key.
 */
data class MyOrderBean(val id: String,
                       val lesson_expiration_date: String,
                       val lesson_off: String,
                       val lesson_on: String,
                       val lesson_sum: String,
                       val order_num: String,
                       val order_status: String,
                       val order_status_name: String,
                       val order_time: String,
                       val order_total: String,
                       val pay_num: String,
                       val pay_time: String,
                       val pay_type_name: String,
                       val order_remarks: String,
                       val product_count: String,
                       val give_count: String,
                       val product_id: String,
                       val product_img_url: String,
                       val product_name : String,
                       val product_price : String,
                       val discount_price : String,
                       val product_type: String,
                       val real_pay: String,
                       val rownumber: String,
                       val shop_id: String,
                       val shop_name: String,
                       val shop_tel: String,
                       val student_plan: String,
                       val teacher_name: String,
                       val total_price: String,
                       val user_id: String,
                       val user_name: String,
                       val discount_percent: String,
                       val discount_money: String,
                       val user_phone: String,
                       val order_imgs: ArrayList<ImageUrlBean>)
