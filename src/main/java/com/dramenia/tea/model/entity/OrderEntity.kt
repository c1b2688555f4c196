/*
 * Parcelable pairing of a GoodsInfo and an Address, both required and non-null.
 */
package com.dramenia.tea.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderEntity(
    val goods: GoodsInfo,
    val address: Address
) : Parcelable
