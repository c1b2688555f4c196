/*
 * Holds profile fields as mutable properties with no logic of its own; the Int fields start at 0
 * and each String field starts as null until assigned.
 */
package com.dramenia.tea.model.entity

class BasicInfo {
    var part: Int = 0
    var integrity: Int = 0
    var isSetPayPassword: Int = 0
    var age: String? = null
    var phone: String? = null
    var wechat_id: String? = null
    var company: String? = null
    var qq: String? = null
    var address: String? = null
    var zhima: String? = null
    var zmf: String? = null
    var id_card: String? = null
    var id_card_img1: String? = null
    var id_card_img2: String? = null
    var id_card_img3: String? = null
    var negative_img: String? = null
    var job: String? = null
    var mon_income: String? = null
    var payday: String? = null
    var bank_card_number: String? = null
    var applyInfo: String? = null
    /**
     * Zero is also the starting value, so an unset status cannot be told apart from a real 0.
     */
    var applyStatus: Int = 0
    var max_money: Int = 0
    var name: String? = null
}
