/*
 * Twelve mutable strings, all required at construction with no defaults; Serializable, so Java
 * serialization writes all twelve as one object.
 */
package com.dramenia.tea.model.event

import java.io.Serializable

class VerifyPay(
    var cid:String,var addressId:String,var money:String,var period:String,
    var name:String,var id_card:String,var pay_password:String,
    var pay_type:String,var phone:String,var type:String,var cName:String,var verifyMoney:String
    ):Serializable
