// Stand-in for the location SDK's location result (fields and result types the app reads).
package com.baidu.location;

/**
 * Plain holder for a fix's result type, coordinates and address parts, filled by constructor or
 * setters; the copy constructor copies these seven fields only.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String addrStr;

    public BDLocation() {}

    public BDLocation(BDLocation o) {
        this(o.locType, o.latitude, o.longitude, o.province, o.city, o.district, o.addrStr);
    }

    public BDLocation(int locType, double latitude, double longitude, String province, String city,
                      String district, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    public int getLocType() { return locType; }
    public void setLocType(int v) { locType = v; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }
    public String getProvince() { return province; }
    public void setProvince(String v) { province = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getDistrict() { return district; }
    public void setDistrict(String v) { district = v; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String v) { addrStr = v; }
}
