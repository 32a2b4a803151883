/*
 * Callback telling a listener whether its content is now visible to the user.
 */
package com.pribenix.apublic.views.parecyclerview

interface OnUserVisibleChange {
    fun onUserVisibleChange(isVisibleToUser: Boolean)
}
