/*
 * Turns each IViewModelAction call into a BaseActionEvent with a numeric code, set on
 * mActionLiveData for the view to observe and handle. The codes are 1 start loading, 2 dismiss
 * loading, 3 toast, 4 finish and 5 finish with result OK, and loading and toast events may carry a
 * message. Values are set with LiveData.setValue, so calls must come from the main thread, and an
 * inactive observer receives only the latest event.
 */
package com.pribenix.base.viewmoel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * @desc CVB AndroidViewModel基类
 */
open class BaseAndroidViewModel(application: Application) :
    AndroidViewModel(application),
    IViewModelAction {

    var mLifecycleOwner:LifecycleOwner?=null

    fun setLifecycleOwner(lifecycleOwner:LifecycleOwner?){
        mLifecycleOwner = lifecycleOwner
    }
    /**
     * 所有的事件都是在View层观察这个来自行处理的
     */
    val mActionLiveData =
        MutableLiveData<BaseActionEvent>()

    override fun startLoading(){
        mActionLiveData.value= BaseActionEvent(
            1
        )
    }

    override fun startLoading(message:String?){
        var event=  BaseActionEvent(
            1
        )
        event.message=message
        mActionLiveData.value= event
    }

    override fun dismissLoading(){
        mActionLiveData.value= BaseActionEvent(
            2
        )
    }

    override fun showToast(message:String?){
        var event= BaseActionEvent(
            3
        )
        event.message=message
        mActionLiveData.value= event
    }
    override fun finish(){
        mActionLiveData.value= BaseActionEvent(
            4
        )
    }

    override fun finishWithResultOk(){
        mActionLiveData.value= BaseActionEvent(
            5
        )
    }

    var handleSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var handleDataLiveData: MutableLiveData<String> = MutableLiveData()
}
