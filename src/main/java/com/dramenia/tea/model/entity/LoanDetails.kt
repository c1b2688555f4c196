/*
 * Immutable data class bundling a loan's money figures and period with the borrower's card,
 * identity and phone fields and an AuthType list.
 */
package com.dramenia.tea.model.entity

data class LoanDetails(
    val money: Int,
    val period: Int,
    val creditMoney: Double,
    val interestMoney: Int,
    val manageMoney: Int,
    val shouldPayMoney: Int,
    val shouldLoanDay: String,
    val receivedMoney: Double,
    val bank_card_number: String,
    val name: String,
    val id_card: String,
    val bind_mob: String,
    val auth_type: List<AuthType>
)
