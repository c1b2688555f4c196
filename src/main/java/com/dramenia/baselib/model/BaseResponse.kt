/*
 * Generic response wrapper holding a numeric code, error text and typed payload.
 */
package com.dramenia.baselib.model

data class BaseResponse<out T>(
        val code: Int,
        val error: String,
        val data: T
)
