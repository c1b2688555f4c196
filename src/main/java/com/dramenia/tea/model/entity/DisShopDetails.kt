/*
 * Holds one goods entry; id and period are nullable and become the text "0" only when omitted,
 * while every other constructor value is required and non-null.
 */
package com.dramenia.tea.model.entity

class DisShopDetails(var id: String?="0",
                     var period: String?="0",
                     var task: String,
                     var received_money: String,
                     var goods_title: String,
                     var goods_price: Double,
                     var goods_weight: String,
                     var goods_stock: String,
                     var goods_img: String){

}
