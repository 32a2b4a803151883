/*
 * Wraps a list of PDFDataNew entries in a single object.
 */
package com.pribenix.base.pdf

data class PDFDataList(
        val list: List<PDFDataNew>
)
