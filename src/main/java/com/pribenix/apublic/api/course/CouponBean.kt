/*
 * Holds one coupon's ids, type name and content, and can pass through Java serialization.
 */
package com.pribenix.apublic.api.course

import java.io.Serializable

data class CouponBean(val coupon_id: String, val type_id:String,
                      val type_name: String, val coupon_content: String): Serializable
