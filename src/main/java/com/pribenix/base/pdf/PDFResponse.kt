/*
 * Response envelope holding a code, a message and a list of PDFData.
 */
package com.pribenix.base.pdf

data class PDFResponse(val code:String,val data:List<PDFData>,val msg:String)
