/*
 * A pager page whose init does nothing beyond showing its layout.
 */
package com.pribenix.apublic.organ

import com.pribenix.apublic.R
import com.pribenix.base.fragment.BaseFragment

class OrganMoreFragment : BaseFragment(R.layout.fragment_organ_more) {

    override fun init() {
    }
}
