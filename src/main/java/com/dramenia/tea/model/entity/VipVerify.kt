/*
 * Every field is read-only except phone, which is nullable and defaults to null; Serializable lets
 * Java serialization write an instance whole.
 */
package com.dramenia.tea.model.entity

import java.io.Serializable

data class VipVerify(
    val order_number: String,
    val type: Int,
    val name: String,
    val remark: String,
    val money: String,
    var phone: String? = null) : Serializable
