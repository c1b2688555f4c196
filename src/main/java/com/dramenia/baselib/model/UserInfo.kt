/*
 * Stores a user's account and login details as a LitePal database row. The token, password and pay
 * password fields carry LitePal's AES encryption annotation.
 */
package com.dramenia.baselib.model

import kotlin.jvm.JvmField

import org.litepal.annotation.Encrypt
import org.litepal.crud.LitePalSupport

class UserInfo : LitePalSupport() {
    var uid = 0
    var username: String? = null
    var name: String? = null
    var phone: String? = null
    var status = 0
    var reg_time: String? = null
    var reg_ip: String? = null
    var login_count = 0
    var last_login_time: String? = null
    var last_login_ip: String? = null

    @Encrypt(algorithm = "AES")
    @JvmField
    var token: String? = null

    @Encrypt(algorithm = "AES")
    @JvmField
    var password: String? = null
    @Encrypt(algorithm = "AES")
    @JvmField
    var pay_password: String? = null
}
