/*
 * Bank card record: card number, phone and numeric bank_id.
 */
package com.dramenia.tea.model.entity

data class BankList(
    val bank_card_number: String,
    val nm: String,
    val phone: String,
    val bank_id: Int
)
