// Stand-in for the city picker's district model (not served by Maven Central): only the members this app calls.
package com.lljjcoder.citypickerview.model;

public class DistrictModel {
    private final String name;
    private final String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
