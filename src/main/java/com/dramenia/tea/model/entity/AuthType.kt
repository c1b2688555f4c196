/*
 * Authentication type record; only isSelected is mutable, holding selection state.
 */
package com.dramenia.tea.model.entity

data class AuthType(
    val id: Int,
    val type: Int,
    val name: String,
    val remark: String,
    val money: String,
    val create_time: String,
    val update_time: String,
    var isSelected:Boolean
)
