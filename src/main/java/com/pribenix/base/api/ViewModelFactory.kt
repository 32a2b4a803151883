/*
 * Creates view models from one shared ApiHelper; each PdfViewModel request gets a new
 * PdfRepository wrapping that helper.
 */
package com.pribenix.base.api

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pribenix.base.pdf.PdfRepository
import com.pribenix.base.pdf.PdfViewModel

class ViewModelFactory(private val helper: ApiHelper) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return when  {
            // Asking for PdfViewModel or any of its supertypes matches here; any other class
            // throws.
            modelClass.isAssignableFrom(PdfViewModel::class.java) ->
                PdfViewModel(PdfRepository(helper)) as T
            else -> throw IllegalArgumentException("Unknown class name")
        }
    }
}
