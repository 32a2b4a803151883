/*
 * Carries address fields, user ids and a token as mutable strings that default to empty, so
 * callers set only what they need.
 */
package com.pribenix.apublic.api.address

data class AddressAddRequest(
    var id : String = "",
    var token : String = "",
    var user_id : String = "",
    var region_province : String = "",
    var region_city : String = "",
    var region_country : String = "",
    var consignee : String = "",
    var address : String = "",
    var mobile : String = "",
    var is_default : String = ""
)
