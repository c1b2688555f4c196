package com.dramenia.tea.model.entity

/**
 * Reading any lateinit field before it is assigned throws UninitializedPropertyAccessException;
 * list starts empty and address starts null.
 */
class DisShopRes {

    /**
     * has_reloan : 复贷是否开启
     * money : 最大额度
     * address : 是否填写地址
     * id_card : 是否填写ID
     * has_bank : 是否绑卡
     * monprogressey : 评估进度
     * info : 评估描述
     * status : 评估状态
     */

    lateinit var has_reloan: String
    lateinit var money: String
    lateinit var id_card: String
    lateinit var has_bank: String
    lateinit var monprogressey: String
    lateinit var info: String
    lateinit var status: String
    var address: Address? = null
    var list: List<DistributeShop> = ArrayList()

}
