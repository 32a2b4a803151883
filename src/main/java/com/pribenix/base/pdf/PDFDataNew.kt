/*
 * Serializable file record holding its PDFFileImages list and the id and name of its category.
 */
package com.pribenix.base.pdf

import java.io.Serializable

data class PDFDataNew(
        var file_name: String,
        val file_type: String,
        var file_imgs: List<PDFFileImages>,
        val id: String,
        val rownumber: String,
        //Category Data
        var category_id: String,
        var category_name: String
) : Serializable
