package com.dramenia.baselib.utils

import java.net.URLEncoder

object StringUtils {

    /**
     * 将对象的属性拼接在url后面
     * @param obj 对象
     * @return 拼接的url
     */
    fun beanToUrlParams(obj: Any): String {
        // Only fields declared on the object's own class are read, not inherited ones. For fields
        // a=1, b=null the result is "?a=1&b="; values are URL-encoded as UTF-8.
        val sb = StringBuilder()

        try {
            val cls = obj.javaClass
            val fields = cls.declaredFields
            for (i in fields.indices) {
                val field = fields[i]
                field.isAccessible = true
                val name = field.name
                val value = field.get(obj)
                if (i == 0) {
                    sb.append("?").append(name).append("=").append(URLEncoder.encode((value ?: "").toString(), "UTF-8"))
                } else {
                    sb.append("&").append(name).append("=").append(URLEncoder.encode((value ?: "").toString(), "UTF-8"))
                }
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return sb.toString()
    }
}
