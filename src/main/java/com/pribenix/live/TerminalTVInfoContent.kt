/*
 * Carries the same four fields as TerminalQrCodeContent, except that user_type defaults to "0".
 */
package com.pribenix.live

data class TerminalTVInfoContent(
    /*用户id*/var user_id: String = "",
    /*登录用户token*/var token: String = "",
    /*用户类型，默认值：0*/var user_type: String = "0",
    /*电视终端随机码*/var terminal_code: String = ""
)
