/*
 * Stores the signed-in user's details in two places. Id, token, type and office fields go through
 * Hawk under literal keys, while name, avatar, phone, push id and the studies refresh flag go
 * through PreferencesUtil under the private key constants and need a Context. The Hawk getters
 * return an empty string when nothing is stored.
 */
package com.pribenix.base.utils

import android.content.Context
import com.orhanobut.hawk.Hawk

/**
 * @desc 用户信息
 */
object UserCache {
    private const val mJpushId="jpush_id"
    private const val mRefreshStudies="refresh_studies"
    //用户名
    private const val mUserName="user_name"
    //头像
    private const val mUserAvatar="user_avatar"
    //手机号
    private const val mUserPhone="user_phone"

    fun getUserId():String = Hawk.get<String>("hawk_user_id","")
    fun setUserId(userId:String?) {
        // A null id is stored as an empty string, so getUserId then reads back "".
        Hawk.put("hawk_user_id", userId ?: "")
    }
    fun getToken():String = Hawk.get<String>("hawk_user_token","")
    fun setToken(token:String?) {
        Hawk.put("hawk_user_token", token ?: "")
    }

    fun getUserType():String = Hawk.get<String>("hawk_user_type","")

    fun getOfficeId():String = Hawk.get<String>("hawk_office_id","")
    fun setOfficeId(officeId:String) {
            Hawk.put("hawk_office_id",officeId)
        }

    fun getOfficeName():String = Hawk.get<String>("hawk_office_name","")
    fun setOfficeName(officeName:String) {
            Hawk.put("hawk_office_name",officeName)
        }

    /**
     * Requires a non-null context; a null one throws NullPointerException before anything is
     * saved.
     */
    fun setUserName(context: Context?, userName: String) {
        PreferencesUtil.saveString(context!!,mUserName,userName)
    }
    fun getUserName(context: Context?): String {
        // An unset name reads back as "1", not as an empty string like the Hawk getters return.
        return PreferencesUtil.readString(context!!, mUserName, "1")!!
    }
    fun setUseAvatar(context: Context?, userAvatar: String) {
        PreferencesUtil.saveString(context!!,mUserAvatar,userAvatar)
    }
    fun getUserAvatar(context: Context?): String {
        return PreferencesUtil.readString(context!!, mUserAvatar, "1")!!
    }
    fun setUsePhone(context: Context?, userPhone: String) {
        PreferencesUtil.saveString(context!!,mUserPhone,userPhone)
    }
    fun getUserPhone(context: Context?): String {
        return PreferencesUtil.readString(context!!, mUserPhone, "1")!!
    }
    /**
     * Unlike the other setters, a null context is skipped silently and nothing is written.
     */
    fun setPushId(context: Context?,pushId:String){
        if (context!=null){
            PreferencesUtil.saveString(context,mJpushId,pushId)
        }
    }
    fun getPushId(context: Context?):String{
        return PreferencesUtil.readString(context!!, mJpushId,"")!!
    }
    fun setRefreshStudies(context: Context?,refresh:String){
        if (context!=null){
            PreferencesUtil.saveString(context,mRefreshStudies,refresh)
        }
    }

}
