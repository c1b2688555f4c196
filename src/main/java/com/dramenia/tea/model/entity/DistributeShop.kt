/*
 * Names a group of DisShopType entries; both lateinit properties throw if read unset.
 */
package com.dramenia.tea.model.entity

class DistributeShop {

    lateinit var name: String
    lateinit var child: List<DisShopType>
}
