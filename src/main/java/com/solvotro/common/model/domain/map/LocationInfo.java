/*
 * Mutable bean of one fix; coordinates and address parts are all strings, so the page gets them as
 * text and no number format is applied here.
 */
package com.solvotro.common.model.domain.map;

/**
 * One location fix with its address parts, as sent to the web page.
 */
public class LocationInfo {
    /**
     * Longitude and latitude are text, so whoever converts a double decides how many digits the
     * page sees.
     */
    private String longitude;
    private String latitude;
    /**
     * desc is a single text field, while the three fields below split the address by level.
     */
    private String desc;
    private String province;
    private String city;
    private String district;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
