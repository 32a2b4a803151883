package com.pribenix.base.api

/**
 * The user asking for the sheet list; every field defaults to empty.
 */
data class PDFRequestContent(
    var user_id: String = "",
    var token: String = "",
    var user_type: String = ""
)
