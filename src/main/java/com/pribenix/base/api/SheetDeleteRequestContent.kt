/*
 * Mutable holder of four string request fields, each with a default.
 */
package com.pribenix.base.api

data class SheetDeleteRequestContent(
    var id: String = "",
    var user_id: String = "",
    var token:String ="",
    var user_type: String = ""
)
