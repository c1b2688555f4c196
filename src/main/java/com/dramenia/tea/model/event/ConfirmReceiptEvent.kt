/*
 * Data class with one position, so equality and hashing compare only that value.
 */
package com.dramenia.tea.model.event

data class ConfirmReceiptEvent(
    val position: Int
)
