/*
 * Describes one goods item that Android components can pass to each other as a Parcelable.
 * writeToParcel writes ten fields in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.dramenia.tea.model.entity

import android.os.Parcel
import android.os.Parcelable

class GoodsInfo() : Parcelable {
    var id = 0
    var goods_title =""
    /**
     * Must be assigned before it is read or before writeToParcel runs, because reading an unset
     * lateinit property throws.
     */
    lateinit var goods_price:String
    lateinit var goods_weight:String
    lateinit var goods_stock:String
    var goods_img = ""
    var goods_sell = 0
    var goods_tags = ""
    var status = 0
    var order_number = ""

    /**
     * Reads must match the order and types in writeToParcel exactly. A null string read fails at
     * the !! with a NullPointerException.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        goods_title = parcel.readString()!!
        goods_price = parcel.readString()!!
        goods_weight = parcel.readString()!!
        goods_stock = parcel.readString()!!
        goods_img = parcel.readString()!!
        goods_sell = parcel.readInt()
        goods_tags = parcel.readString()!!
        status = parcel.readInt()
        order_number = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(goods_title)
        parcel.writeString(goods_price)
        parcel.writeString(goods_weight)
        parcel.writeString(goods_stock)
        parcel.writeString(goods_img)
        parcel.writeInt(goods_sell)
        parcel.writeString(goods_tags)
        parcel.writeInt(status)
        parcel.writeString(order_number)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR and uses it to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<GoodsInfo> {
        override fun createFromParcel(parcel: Parcel): GoodsInfo {
            return GoodsInfo(parcel)
        }

        override fun newArray(size: Int): Array<GoodsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
