/*
 * Creates view models for ViewModelProvider, giving TerminalTVInfoViewModel a repository built on
 * the ApiHelper passed in.
 */
package com.pribenix.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pribenix.live.qr.TerminalTVInfoRepository
import com.pribenix.live.qr.TerminalTVInfoViewModel

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(private val helper: ApiHelper) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of TerminalTVInfoViewModel; any other class
        // throws.
        return if (modelClass.isAssignableFrom(TerminalTVInfoViewModel::class.java)) {
            TerminalTVInfoViewModel(TerminalTVInfoRepository(helper)) as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }
}
