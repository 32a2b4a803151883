package com.pribenix.base.utils

import java.security.MessageDigest

class MD5 {
    /**
     * The MD5 of the UTF-8 bytes of [str], as 32 lower-case hex digits.
     */
    fun getMD5ofStr(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
