package com.pribenix.apublic.api

//用户类型
const val USER_TYPE = "1"

//手机备注
const val MOBILE_TYPE = "1"
