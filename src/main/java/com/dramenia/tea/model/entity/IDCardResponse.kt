/*
 * Serializable front and back IDCard pair, which serializes only while both cards stay
 * Serializable.
 */
package com.dramenia.tea.model.entity

import java.io.Serializable

class IDCardResponse(
    val front: IDCard,
    val back: IDCard,
    val userid: String,
    val outuniqueid: String,
    val mongores:String
):Serializable {
}
