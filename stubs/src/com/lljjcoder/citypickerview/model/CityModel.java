// Stand-in for the city picker's city model (not served by Maven Central): only the members this app calls.
package com.lljjcoder.citypickerview.model;

import java.util.ArrayList;
import java.util.List;

public class CityModel {
    private final String name;
    private final List<DistrictModel> districtList = new ArrayList<>();

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
