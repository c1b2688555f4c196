package com.dramenia.baselib.utils

object StringUtils {

    /**
     * 将对象的属性拼接在url后面
     * @param obj 对象
     * @return 拼接的url
     */
    fun beanToUrlParams(obj: Any): String {
        // Only fields declared on the object's own class are read, not inherited ones. For fields
        // a=1, b=null the result is "?a=1&b=".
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
                    sb.append("?").append(name).append("=").append(value ?: "")
                } else {
                    sb.append("&").append(name).append("=").append(value ?: "")
                }
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return sb.toString()
    }
}
