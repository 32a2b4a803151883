package com.pribenix.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.bean.BaseListNoPageBean
import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.BaseOnlyListBean
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every request runs in viewModelScope, so any that are still in flight are cancelled when this
 * ViewModel is cleared.
 */
class BViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Must be assigned before getLessonList runs; otherwise the access throws and the catch below
     * drops the result.
     */
    lateinit var lessonListLiveData: MutableLiveData<Any>
    fun getLessonList(startTime: String?, endTime: String?,
                      lessonStatus: String?, online: String?, page: Int) {
        viewModelScope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ProjectData.getLessonList(startTime, endTime, lessonStatus, online, page)
                }
                // The cast shares the try, so a response of another type is dropped like a network
                // error. Success here is the string code "0".
                if ((body as BaseListNoPageBean).code.equals("0")) {
                    // This assignment runs on the main thread because withContext returns to
                    // viewModelScope's dispatcher.
                    lessonListLiveData.value = body.data
                }else{
                    Utils.showToast(getApplication(),body.msg)
                }

            } catch (e: Exception) {
                // failures are silently ignored
            }
        }
    }


    lateinit var lessonLeaveListData: MutableLiveData<Any>
    fun getLessonLeaveList() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                ProjectData.getLessonList("", "", "7", "", 1)
            }
        }
    }

    lateinit var officeInfoData: MutableLiveData<Any>
    fun getOfficeInfo(qrurl:String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                ProjectData.getOfficeInfo(qrurl)
            }
        }
    }

    lateinit var homeData: MutableLiveData<Any>
    fun getHomeData() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                ProjectData.getHomeData()
            }
        }
    }


    lateinit var faqListData: MutableLiveData<Any>
    fun getFAQList(type:String,isCommon: Boolean,keywords:String) {
        viewModelScope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ProjectData.getFAQList(type, isCommon, keywords)
                }
                // This response type has a numeric code, so success is 0 rather than "0".
                if ((body as BaseOnlyListBean).code==0) {
                    faqListData.value = body.data
                }
            } catch (e: Exception) {
                // failures are silently ignored
            }
        }
    }

    lateinit var lessonDetailBean: MutableLiveData<Any>
    fun getLessonDetails(lessonId: String, lessonType: String) {
        viewModelScope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ProjectData.getLessonDetails(lessonId, lessonType)
                }
                if ((body as NewBaseResponse).code.equals("0")) {
                    lessonDetailBean.value = body.data
                }else {
                    Utils.showToast(getApplication(),body.msg)
                }
            } catch (e: Exception) {
                // failures are silently ignored
            }
        }
    }
}
