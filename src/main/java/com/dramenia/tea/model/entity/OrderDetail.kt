package com.dramenia.tea.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

// Every field is a constructor property, so the generated parceling writes and reads them all.
@Parcelize
class OrderDetail(
    /**
     * The only nullable field; every other field starts at zero or an empty string.
     */
    var goods_info: GoodsInfo? = null,
    var money: Int = 0,
    var period: Int = 0,  // 期限
    var creditMoney: Double = 0.0,  // 授信金额
    var interestMoney: Int = 0,  // 利息
    var manageMoney: Int = 0,  // 管理费
    var actualMoney: Int = 0,  // 实付金额
    /**
     * creditMoney and receivedMoney are Double, while all other amounts are Int.
     */
    var receivedMoney: Double = 0.0,  // 实得金额
    var moneyOrder: Int = 0,  // 总还款金额
    var advanceMoney: Int = 0,  // 提前还款金额
    var status: Int = 0,
    var statusInfo: String = "",
    var fkTime: String = "",  //放款时间
    var hkTime: String = "",  //还款截获日
    var curMoney: Int = 0,  // 当前还款金额
    var delayMoney: Int = 0,  // 展期金额
    var overdueMoney: Int = 0,  // 逾期金额
    var orderNumber: String = "",
    var expressNo: String= "",  //快递单号
    var overdueCount: Int = 0,
    var delayCount: Int = 0,
    var renewalCount: Int = 0,
    var contractNumber: String = "",
    var appointTime: String= "",  //预约时间
    var bankCardNumber: String = "",
    var loanOutMoney: String = "",
    var task: String ="",
    var expressStatus: String ="",
    var time: String = ""
) : Parcelable
