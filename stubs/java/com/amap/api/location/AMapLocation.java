// Plain stand-in for the AMap SDK (part location): com.amap.api.location.AMapLocation. There is no
// positioning here: fromSettings() builds the position from the System properties amap.lat, amap.lng,
// amap.province, amap.city, amap.district, amap.address (default: Beijing, 北京市东城区).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province;
    private String city;
    private String district;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public static AMapLocation fromSettings() {
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "39.90872")));
        l.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "116.39748")));
        l.province = System.getProperty("amap.province", "北京市");
        l.city = System.getProperty("amap.city", "北京市");
        l.district = System.getProperty("amap.district", "东城区");
        l.address = System.getProperty("amap.address", l.province + l.district + "东长安街");
        return l;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public int getLocationType() {
        return 1;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
