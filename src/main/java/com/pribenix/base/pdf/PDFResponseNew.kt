/*
 * Response envelope whose data is a single PDFDataList rather than a list.
 */
package com.pribenix.base.pdf

data class PDFResponseNew(val code:String,val data:PDFDataList,val msg:String)
