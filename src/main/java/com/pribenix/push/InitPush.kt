/*
 * Keeps one process-wide PushPower handler, null until inject replaces it.
 */
package com.pribenix.push

object InitPush {

    var pushPower: PushPower? = null

    fun inject(pushPower: PushPower) {
        this.pushPower = pushPower
    }
}
