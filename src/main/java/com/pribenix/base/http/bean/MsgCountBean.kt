package com.pribenix.base.http.bean

/** The number of unread push messages. */
data class MsgCountBean(val unread_count: String)
