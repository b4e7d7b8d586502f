/*
 * Carries the result of a measured area: the polygon, area and circumference, the address parts
 * where it lies, a screenshot as a URL or Base64 text, and a callback type naming what the
 * receiver should do. All measurements are kept as strings exactly as given, with no parsing or
 * checking here. The constructors are package-private, so code outside this package builds results
 * through a public subclass such as MeasureResultEvent.
 */
package com.solvotro.common.model.event;

public class BaseMeasureResultEvent {
    /**
     * callBackType starts at the int default 0, which equals CALLBACK_CANCEL, so an event whose
     * type is never set reads as a cancel.
     */
    public static final int CALLBACK_CANCEL = 0;
    public static final int CALLBACK_MASSIF_DETAIL = 1;
    public static final int CALLBACK_ADD = 4;
    public static final int CALLBACK_EDIT = 5;

    private int callBackType;
    private String polygon;
    private String area;
    private String circumference;
    private String province;
    private String city;
    private String district;
    private String township;
    private String address;
    private String screenShotUrl;
    private String screenShotBase64;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public int getCallBackType() {
        return callBackType;
    }

    public String getCircumference() {
        return circumference;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getPolygon() {
        return polygon;
    }

    public String getProvince() {
        return province;
    }

    public String getScreenShotBase64() {
        return screenShotBase64;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public String getTownship() {
        return township;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    public void setCircumference(String circumference) {
        this.circumference = circumference;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setPolygon(String polygon) {
        this.polygon = polygon;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setScreenShotBase64(String screenShotBase64) {
        this.screenShotBase64 = screenShotBase64;
    }

    public void setScreenShotUrl(String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    /**
     * Overwrites all five address fields in one call, including with null, so pass every part even
     * when only one has changed.
     */
    public void updateAddressInfo(String province, String city, String district, String township, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.address = address;
    }

    /**
     * Leaves every field at its default: null strings and callback type 0.
     */
    BaseMeasureResultEvent() {}

    /**
     * Sets only the three measurement values; address, screenshot and callback type stay at their
     * defaults until set.
     */
    BaseMeasureResultEvent(String polygon, String area, String circumference) {
        this.polygon = polygon;
        this.area = area;
        this.circumference = circumference;
    }

}
