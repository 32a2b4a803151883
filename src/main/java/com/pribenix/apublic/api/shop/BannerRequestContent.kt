/*
 * Holds banner request parameters as mutable strings, each with a default, so callers can fill in
 * only the values they need.
 */
package com.pribenix.apublic.api.shop

data class BannerRequestContent(
        var user_id: String = "",//用户id
        var token: String = "",
        var page: String = "1",
        var user_type: String = "1",
        var limit: String = "10",
        var banner_type: String = "3",
        var lesson_type: String = "1"
)
