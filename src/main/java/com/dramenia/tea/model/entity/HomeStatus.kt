/*
 * Mutable status record whose lateinit strings throw if read before being set.
 */
package com.dramenia.tea.model.entity

class HomeStatus {
    lateinit var id:String
    lateinit var msg: String
    lateinit var order_number: String
    var status = 0
    var unit:String = ""
    var days:String? = null
}
