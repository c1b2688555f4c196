/*
 * Generic list of T paired with an is_end integer flag.
 */
package com.dramenia.tea.model.entity

data class BaseListEntity<T>(
    val list: List<T>,
    val is_end: Int
)
