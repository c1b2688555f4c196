/*
 * Immutable order record; as a data class it gets value-based equals, hashCode, copy and toString,
 * and each field defaults to empty text or zero.
 */
package com.dramenia.tea.model.entity

data class DistributeOrderEntity(
        val goods_title :String="",
        val reloanTime :String="",
        val period:Int=0,
        val statusInfo: String="",
        val money: Int=0,
        val contract_number: String="",
        val order_number: String="",
        val time:String="",
        val creditMoney: Double=0.0,
        val goods_img: String="",
        val status: Int=0,
        val loan_out_money: String=""
)
