package com.pribenix.component.privacywindow

/**
 * The user's answer to the privacy agreement.
 */
interface PrivacyListener {
    fun onAgreed()
    fun onReject()
}
