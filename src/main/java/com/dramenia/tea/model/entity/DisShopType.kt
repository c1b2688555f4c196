/*
 * Groups DisShopDetails under child, which is lateinit and throws if read before being set.
 */
package com.dramenia.tea.model.entity

class DisShopType {
    var value: String? = ""
    lateinit var child: List<DisShopDetails>
    var level: String? = ""

}
