/*
 * Holds a lesson search summary as five mutable strings, counts and expiry date included,
 * Java-serializable.
 */
package com.pribenix.base.http.bean

import java.io.Serializable

class LessonSearchBean(
    var product_name: String,//返回产品名称
    var sum_total: String,//返回总预约
    var sum_off: String,//返回已结算次数
    var sum_on: String,//返回未结算次数
    var max_expiration_date: String//过期时间
): Serializable
