/*
 * Holds a user's id, name, phone, product name and sum_on text.
 */
package com.pribenix.base.bean

data class NeedMoneyBean(
        var user_id:String,
        var user_name:String,
        var sum_on:String,
        var user_phone:String,
        var product_name:String
)
