/*
 * Shows the activity_manual_daka layout, and its init is empty, so it adds no behaviour.
 */
package com.pribenix.apublic

import com.pribenix.base.activity.BaseActivity

class ManualDaKaActivity : BaseActivity(R.layout.activity_manual_daka) {

    override fun init() {
    }
}
