/*
 * Serializable file record; every field, row number included, is a string.
 */
package com.pribenix.base.pdf

import java.io.Serializable

data class PDFData(
        var file_name: String,
        val file_type: String,
        var file_url: String,
        val id: String,
        val rownumber: String
) : Serializable
