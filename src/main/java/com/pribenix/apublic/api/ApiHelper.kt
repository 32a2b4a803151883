/*
 * Wraps the remote API so that callers pass typed request objects rather than JSON. Each method
 * turns its request into a JSON string with a new Gson instance and hands that string to the
 * matching call on the injected ApiService. It returns whatever typed response that call yields.
 * No state is kept besides the ApiService, and the calls need no order. Being suspend functions,
 * they must run inside a coroutine, and anything the service throws reaches the caller unchanged.
 */
package com.pribenix.apublic.api

import com.google.gson.Gson
import com.pribenix.apublic.api.address.AddressAddRequest
import com.pribenix.apublic.api.address.AddressBean
import com.pribenix.apublic.api.address.AddressListRequest
import com.pribenix.apublic.api.address.DeleteAddressRequest
import com.pribenix.apublic.api.category.ApplyTeacherTimeRequestContent
import com.pribenix.apublic.api.update.UpdateResponse
import com.pribenix.apublic.mine.AppMeResponse
import com.pribenix.apublic.order.MyOrderResponse
import com.pribenix.apublic.recommend.RecommendResponse
import com.pribenix.apublic.setting.SettingResponse
import com.pribenix.apublic.study.CheckInResponse
import com.pribenix.apublic.study.StudyDetailResponse
import com.pribenix.apublic.study.StudyDetailResponse1
import com.pribenix.apublic.study.StudyResponse
import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.http.bean.MsgCountBean
import java.util.ArrayList

/**
 * Holds only the ApiService, and every method builds its own Gson, so no serializer state passes
 * between calls.
 */
class ApiHelper(private val apiService: ApiService) {
    suspend fun getPushLogList(requestContent: PushLogListRequestContent): MessageResponse {
        // Gson writes each property under its Kotlin name, so a field such as user_id becomes the
        // JSON key user_id; with this default Gson, null properties are left out of the string.
        return apiService.getPushLogList(Gson().toJson(requestContent))
    }

    suspend fun setPushUpdate(requestContent: PushUpdateRequestContent): PureEmptyResponse {
        return apiService.setPushUpdate(Gson().toJson(requestContent))
    }

    /**
     * Takes the same request type as setPushUpdate; only the service call and the reply, a
     * BaseResponse wrapping MsgCountBean, differ.
     */
    suspend fun getPushCount(requestContent: PushUpdateRequestContent): BaseResponse<MsgCountBean> {
        return apiService.getPushCount(Gson().toJson(requestContent))
    }

    /**
     * The parameter named response is the outgoing request; it goes to ApiService.appShare, the
     * one service call here whose name differs from its wrapper.
     */
    suspend fun getAppShare(response: AppShareRequestContent): RecommendResponse {
        return apiService.appShare(Gson().toJson(response))
    }

    suspend fun getOrderList(response: MyOrderRequestContent): MyOrderResponse {
        return apiService.getOrderList(Gson().toJson(response))
    }

    /**
     * Same request and response types as getOrderList; only the service call differs.
     */
    suspend fun getEOrderList(response: MyOrderRequestContent): MyOrderResponse {
        return apiService.getEOrderList(Gson().toJson(response))
    }

    suspend fun cancelOrder(response: OrderCancelRequestContent): EmptyResponse {
        return apiService.cancelOrder(Gson().toJson(response))
    }

    suspend fun getAPPSetting(response: APPSettingRequestContent): SettingResponse {
        return apiService.getAPPSetting(Gson().toJson(response))
    }

    suspend fun getLessonList(response: LessonListRequestContent): StudyResponse {
        return apiService.getLessonList(Gson().toJson(response))
    }

    suspend fun checkUpdate(response: UpdateRequestContent): UpdateResponse {
        return apiService.checkUpdate(Gson().toJson(response))
    }

    suspend fun getAPPMe(requestRequestContent: APPMeRequestContent): AppMeResponse {
        return apiService.getAPPMe(Gson().toJson(requestRequestContent))
    }


    suspend fun terminalScanUpdate(requestRequestContent: TerminalScanUpdateRequestContent): EmptyResponse {
        return apiService.terminalScanUpdate(Gson().toJson(requestRequestContent))
    }

    suspend fun getAddressList(response: AddressListRequest): BaseResponse<ArrayList<AddressBean>> {
        return apiService.getAddressList(Gson().toJson(response))
    }

    suspend fun addAddress(response: AddressAddRequest): EmptyResponse {
        return apiService.addAddress(Gson().toJson(response))
    }

    suspend fun deleteAddress(response: DeleteAddressRequest): EmptyResponse {
        return apiService.deleteAddress(Gson().toJson(response))
    }

    /**
     * Sends the same AddressAddRequest shape as addAddress; only the service call differs.
     */
    suspend fun updateAddress(response: AddressAddRequest): EmptyResponse {
        return apiService.updateAddress(Gson().toJson(response))
    }

    /**
     * Takes ApplyTeacherTimeRequestContent, so any field added to that type also goes into this
     * request's JSON.
     */
    suspend fun cancelTeacherTime(request: ApplyTeacherTimeRequestContent): EmptyResponse {
        return apiService.cancelTeacherTime(Gson().toJson(request))
    }

    suspend fun getLessonTVDetails(request: LessonDetailRequestContent): StudyDetailResponse {
        return apiService.getLessonTVDetails(Gson().toJson(request))
    }

    /**
     * Same request type as getLessonTVDetails; the partner lesson reply also lists the students.
     */
    suspend fun getPartnerDetails(request: LessonDetailRequestContent): StudyDetailResponse1 {
        return apiService.getPartnerDetails(Gson().toJson(request))
    }

    suspend fun checkInClassRoom(request: CheckInClassRequestContent): CheckInResponse {
        return apiService.checkInClassRoom(Gson().toJson(request))
    }

    suspend fun updateLessonTime(request: LessonTimeUpdateRequestContent): EmptyResponse {
        // The EmptyResponse is returned as is; this wrapper inspects no reply, so callers decide
        // what a failed reply means.
        return apiService.updateLessonTime(Gson().toJson(request))
    }



}
