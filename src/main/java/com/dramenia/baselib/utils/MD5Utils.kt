package com.dramenia.baselib.utils

import java.security.MessageDigest

object MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes of [s]. */
    fun md5Hex(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
