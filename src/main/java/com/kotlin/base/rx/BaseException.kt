/*
 * Failure carrying a server result code and message.
 */
package com.kotlin.base.rx


class BaseException: Throwable
{
    val code:Int
    val msg:String

    constructor(code:Int, msg:String){
        this.code = code
        this.msg = msg

    }

}
