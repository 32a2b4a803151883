/*
 * Screen actions a view model can trigger: a loading indicator, a toast, and finishing the screen.
 */
package com.pribenix.base.viewmoel

/**
 * @desc CVB viewmodel 内部所有操作的定义
 */
interface IViewModelAction {

    fun startLoading()

    fun startLoading(message:String?)

    fun dismissLoading()

    fun showToast(message:String?)

    fun finish()
    fun finishWithResultOk()

}
