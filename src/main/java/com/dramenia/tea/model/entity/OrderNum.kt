/*
 * Mutable order counts and contact fields; name defaults to null, while isOverdue and isOngoing
 * default to 0.
 */
package com.dramenia.tea.model.entity

class OrderNum (
    var goodsOrderNum: Int,
    var applyOrderNum: Int,
    var name: String? = null,
    var phone: String,
    var isOverdue: Int = 0,
    var isOngoing: Int = 0
    )
