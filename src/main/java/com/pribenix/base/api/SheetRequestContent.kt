/*
 * Mutable request holder that adds a file name and URL, all defaulted.
 */
package com.pribenix.base.api

data class SheetRequestContent(
    var id: String = "",
    var user_id: String = "",
    var token:String ="",
    var user_type: String = "",
    var file_name: String = "",
    var file_url: String = ""
)
