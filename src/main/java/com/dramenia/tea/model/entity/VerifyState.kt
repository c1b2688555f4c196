/*
 * Holds ten mutable string fields, each starting as an empty string, so an instance exists before
 * any field is assigned.
 */
package com.dramenia.tea.model.entity

class VerifyState {
    var identity: String = ""
    var base: String = ""
    var operator: String = ""
    var bank: String = ""
    var other: String = ""
    var directories: String = ""
    var zhifubao: String = ""
    var taobao: String = ""
    var shebao: String = ""
    var gongjijin: String = ""
}
