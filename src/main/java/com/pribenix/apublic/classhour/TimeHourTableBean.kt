/*
 * Row model whose constructor type becomes itemType, choosing which of ClassHourAdapter's
 * registered row layouts is used.
 */
package com.pribenix.apublic.classhour

import com.chad.library.adapter.base.entity.MultiItemEntity

class TimeHourTableBean(private val type: Int):MultiItemEntity {

    var week= ""

     var txt = ""

     var status = "1"

    override val itemType: Int get() {
        return type
    }
}
