/*
 * Loads a province, city and district hierarchy from the district.xml asset when constructed. It
 * flattens the hierarchy into a list of province names, a map from each province to its city
 * names, and a map from each city to its district names. Parsing runs synchronously on the
 * constructing thread. Any exception is logged and swallowed, which leaves whatever was filled
 * before the failure.
 */
package com.dramenia.baselib.utils

import android.content.Context
import android.content.res.AssetManager

import com.lljjcoder.citypickerview.utils.XmlParserHandler
import com.socks.library.KLog

import javax.xml.parsers.SAXParserFactory

class DistrictUtils(context: Context) {

    /**
     * If parsing fails before this list is assigned, getProvinceList throws because the lateinit
     * property is still unset.
     */
    lateinit var mProvinceNameList:MutableList<String>

    var mCitisDatasMap: MutableMap<String, List<String>> = HashMap()
    var mDistrictDatasMap: MutableMap<String, List<String>> = HashMap()

    init {
        initProvinceDatas(context)
    }

    fun initProvinceDatas(context:Context) {
        val assets: AssetManager = context.assets
        try {
            val inputStream = assets.open("district.xml")
            //创建一个解析xml的工厂对象
            val systemParserFactory = SAXParserFactory.newInstance()
            //解析xml
            val parser = systemParserFactory.newSAXParser()
            // The handler collects the parsed provinces into dataList, each with nested city and
            // district lists.
            val xmlParserHandle = XmlParserHandler()
            parser.parse(inputStream,xmlParserHandle)
            inputStream.close()
            val dataList = xmlParserHandle.dataList

            if (dataList != null && !dataList.isEmpty()) {
                val firstCityList = dataList[0].cityList
                if (firstCityList != null && !firstCityList.isEmpty()) {
                    firstCityList[0].districtList
                }
            }

            //初始化全国的城市数据
            mProvinceNameList = ArrayList()

            // The nested loops walk province, then city, then district, and keep the names in XML
            // order.
            for (i in dataList.indices){
                //保存省名字
                mProvinceNameList.add(dataList[i].name)

                //初始化当前省的所有城市
                val cityList = dataList[i].cityList
                val cityNames = ArrayList<String>()
                for (j in cityList.indices){
                    val cityName = cityList[j].name
                    cityNames.add(cityName)
                    //初始化当前城市的所有县/区数据
                    val districtList = cityList[j].districtList
                    val cityAreaList = ArrayList<String>()
                    for (k in districtList.indices){
                        val areaName = districtList[k].name
                        cityAreaList.add(areaName)
                    }
                    // Entries are keyed by city name alone, so a city name that appears in two
                    // provinces keeps the districts parsed last.
                    mDistrictDatasMap[cityList[j].name] = cityAreaList
                }
                mCitisDatasMap[dataList[i].name] = cityNames
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            KLog.e(e)
        }
    }

    /**
     * Returns the shared list itself, so changes made by a caller are seen by every other user of
     * this instance.
     */
    fun getProvinceList() :List<String>{
        return mProvinceNameList
    }

    fun getCitisDatasMap(): MutableMap<String, List<String>> {
        return mCitisDatasMap
    }

    fun getDistrictDatasMap() : MutableMap<String, List<String>>{
        return mDistrictDatasMap
    }
}
