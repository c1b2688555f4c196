/*
 * Holds shared result code constants; the value 200 marks success.
 */
package com.dramenia.baselib.common

/**
 * 功能: 结果码
 */
class ResultCode {

    companion object{
        const val SUCCESS=200
    }
}
