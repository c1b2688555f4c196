/*
 * Lets the user pick a province, then a city, then a district, all in one RecyclerView whose
 * single DistrictAdapter gets new contents at each level. mMode records the current level. A tap
 * at the district level sends a ChooseDistrictEvent with all three names on Bus and closes the
 * screen, while back steps up one level. initListener uses mDistrictAdapter, so initView must run
 * before it.
 */
package com.dramenia.tea.ui.activity

import android.support.v7.widget.RecyclerView
import com.eightbitlab.rxbus.Bus
import com.dramenia.baselib.common.BaseActivityWithTop
import com.dramenia.baselib.utils.DistrictUtils
import com.dramenia.tea.R
import com.dramenia.tea.model.event.ChooseDistrictEvent
import com.dramenia.tea.ui.adapter.DistrictAdapter

class ChooseAddressActivity : BaseActivityWithTop() {

    /**
     * Values for mMode, in drill-down order.
     */
    companion object {
        val PROVINCE = 0
        val CITY = 1
        val DISTRICT = 2
    }

    lateinit var mProvince: String
    lateinit var mCity: String
    lateinit var mDistrict: String

    var mProvinceList: MutableList<String> = mutableListOf()
    /**
     * Keyed by province name, while mDistrictMap is keyed by city name.
     */
    var mCityMap: MutableMap<String, MutableList<String>> = mutableMapOf()
    var mDistrictMap: MutableMap<String, MutableList<String>> = mutableMapOf()

    /**
     * Nullable because a map lookup yields null for a missing key, and the later !! relies on that
     * key being present.
     */
    var mCityList: MutableList<String>? = mutableListOf()
    var mDistrictList: MutableList<String>? = mutableListOf()

    lateinit var mDistrictAdapter: DistrictAdapter

    // Current selection level: province, then city, then district
    var mMode = PROVINCE

    override fun getTopBarId(): Int = R.layout.include_top_left

    override fun getTitleId(): Int = R.string.belong_area

    override fun provideContentViewId(): Int = R.layout.activity_common_list

    override fun init() {
        val districtUtils = DistrictUtils(this)

        // The casts assume DistrictUtils hands back mutable collections.
        mProvinceList = districtUtils.getProvinceList() as MutableList<String>
        mCityMap = districtUtils.getCitisDatasMap() as MutableMap<String, MutableList<String>>
        mDistrictMap = districtUtils.getDistrictDatasMap() as MutableMap<String, MutableList<String>>
    }

    override fun initView() {
        val rvList = findViewById(R.id.mRvList) as RecyclerView

        rvList.setHasFixedSize(true)

        // Starts with provinces, matching the initial value of mMode.
        mDistrictAdapter = DistrictAdapter(mProvinceList)

        rvList.adapter = mDistrictAdapter
    }

    override fun initListener() {
        mDistrictAdapter.setOnItemClickListener { _, _, position ->
            if (mMode == PROVINCE) {
                mProvince = mProvinceList[position]
                mCityList = mCityMap[mProvince]

                // The second argument is true when provinces or cities are listed and false only
                // when districts are. Scrolling to the top keeps a new level from opening at the
                // old scroll position.
                mDistrictAdapter.notifyChanged(mCityList, true)
                (findViewById(R.id.mRvList) as RecyclerView).scrollToPosition(0)

                mMode = CITY
            } else if (mMode == CITY) {
                mCity = mCityList!![position]
                mDistrictList = mDistrictMap[mCity]

                mDistrictAdapter.notifyChanged(mDistrictList, false)
                (findViewById(R.id.mRvList) as RecyclerView).scrollToPosition(0)

                mMode = DISTRICT
            } else if (mMode == DISTRICT) {
                // mProvince and mCity were set at the earlier levels, so the event carries all
                // three names.
                mDistrict = mDistrictList!![position]

                Bus.send(ChooseDistrictEvent(mProvince, mCity, mDistrict))

                finish()
            }
        }
    }

    /**
     * Below the province level, back shows the previous list again instead of closing.
     */
    override fun onBackPressed() {
        if (mMode == PROVINCE) {
            finish()
        } else if (mMode == CITY) {
            mMode = PROVINCE
            mDistrictAdapter.notifyChanged(mProvinceList, true)

            (findViewById(R.id.mRvList) as RecyclerView).scrollToPosition(0)
        } else if (mMode == DISTRICT) {
            mMode = CITY
            // mCityList still holds the chosen province's cities, so no new lookup is needed.
            mDistrictAdapter.notifyChanged(mCityList, true)

            (findViewById(R.id.mRvList) as RecyclerView).scrollToPosition(0)
        }
    }
}
