package com.pribenix.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BViewModel(application: Application): AndroidViewModel(application) {

    private val _handleDataLiveData = MutableLiveData<String>()

    val handleDataLiveData get() = _handleDataLiveData

    val cmsData: LiveData<Any?> = MutableLiveData()

    val cmsListData = MutableLiveData<Any>()

    val loginInfoLiveData = MutableLiveData<Any?>()

    fun getAppMe() {
        viewModelScope.launch {
            try {
                // The request runs on the IO dispatcher. The coroutine is cancelled when the
                // ViewModel is cleared.
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getAppMe()
                }
            }catch (ex: Exception){

            }
        }
    }

    fun getCategoryList() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getFAQCategoryList()
                }
            }catch (ex: Exception){

            }
        }
    }

    fun getFAQList(type: String = "",isCommon: Boolean = true,keywords: String = "") {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    // Always requests page 1, so repeated calls never page forward.
                    ProjectData.getFAQList(1,type,isCommon,keywords)
                }
            }catch (ex: Exception){

            }
        }
    }

    fun deleteTag(id: String) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.deleteTag(id)
                }
                // Assigning value is allowed because viewModelScope resumes on the main thread
                // after the IO block. "3" tells handleDataLiveData observers that the delete
                // succeeded.
                if (data.code == "0") {
                    handleDataLiveData.value = "3"
                }else{
                    Utils.showToast(getApplication(),data.msg)
                }
            }catch (ex: Exception){

            }
        }
    }

    fun getCMSDetails(cmsId: String) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO){
                    ProjectData.getCMSDetails(cmsId)
                }
                // cmsData is exposed as read-only LiveData, so it is cast back to MutableLiveData
                // to write it. A code of "0" is the only case that updates it.
                if (data.code == "0") {
                    (cmsData as MutableLiveData<Any?>).value = data.data
                }
            }catch (ex: Exception){

            }
        }
    }

    fun getCMSList(page: Int) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getCMSList(page)
                }
                if (data.code == "0") {
                    cmsListData.value = data.data

                }else{
                    // A non-"0" code and a thrown exception both post null here, so observers
                    // react to either failure the same way.
                    loginInfoLiveData.value = null
                }
            }catch (ex: Exception){
                loginInfoLiveData.value = null
            }
        }
    }

}
