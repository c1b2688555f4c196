// Stand-in for the city picker's SAX handler (not served by Maven Central): reads
// <root><province name><city name><district name zipcode/></city></province></root> into models.
package com.lljjcoder.citypickerview.utils;

import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class XmlParserHandler extends DefaultHandler {
    private final List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = attributes.getValue("name");
        switch (qName) {
            case "province":
                province = new ProvinceModel(name);
                provinceList.add(province);
                break;
            case "city":
                city = new CityModel(name);
                province.getCityList().add(city);
                break;
            case "district":
                city.getDistrictList().add(new DistrictModel(name, attributes.getValue("zipcode")));
                break;
            default:
                break;
        }
    }
}
