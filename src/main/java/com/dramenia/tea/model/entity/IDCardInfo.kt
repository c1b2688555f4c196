/*
 * Mutable, Java-serializable set of ten string fields for one identity card, all of them required
 * at construction.
 */
package com.dramenia.tea.model.entity

import java.io.Serializable

class IDCardInfo (
    var id_card: String,
    var race: String,
    var sex: String,
    var name: String,
    var birthday: String,
    var idcard_address: String,
    var id_card_img1: String,
    var issued_by: String,
    var valid_date: String,
    var id_card_img2: String
):Serializable
