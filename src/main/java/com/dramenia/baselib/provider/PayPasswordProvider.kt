/*
 * ARouter service interface that supplies the pay password URL.
 */
package com.dramenia.baselib.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface PayPasswordProvider :IProvider{

    fun getPayPasswordUrl():String
}
