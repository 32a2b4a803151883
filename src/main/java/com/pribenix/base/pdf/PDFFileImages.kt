/*
 * Serializable image entry linked to its file through file_id.
 */
package com.pribenix.base.pdf

import java.io.Serializable

data class PDFFileImages(
        var rownumber: String,
        val id: String,
        var img_url: String,
        val file_id: String
) : Serializable
