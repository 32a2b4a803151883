/*
 * Wraps code, msg and a list of T; data is var, so reassignable.
 */
package com.pribenix.base.bean

data class BaseListNoPageBean<T>(val code:String,val msg:String,var data:List<T>)
