/*
 * Six mutable strings, each defaulting to empty, so callers may set only the fields they have;
 * Serializable.
 */
package com.dramenia.tea.model.event

import java.io.Serializable

class VerifyPayEvent(
    var cid: String = "",
    var addressId: String = "",
    var money: String = "",
    var period: String = "",
    var task: String = "",
    var receiveMoney: String = ""
    ):Serializable
