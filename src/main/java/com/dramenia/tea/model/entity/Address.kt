package com.dramenia.tea.model.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 地址实体类
 */
@Parcelize
data class Address(
    var id: String,
    var name: String,
    var phone: String,
    var province: String,
    var city: String,
    var area: String,
    var detail: String,
    /**
     * 是否是默认地址
     */
    var default_flag: Int
) : Parcelable
