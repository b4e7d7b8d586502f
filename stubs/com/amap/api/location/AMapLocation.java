// Stands in for the AMap SDK type com.amap.api.location.AMapLocation: an android.location.Location
// (extras never null) with an error code (0 = ok), the fix type (LOCATION_TYPE_GPS for the GPS
// provider) and the address fields a Geocoder gave (province = admin area, city = locality or sub-admin
// area, district = sub-locality, address = first address line, adCode = the Address extra "adcode").
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

public class AMapLocation extends Location {
  public static final int LOCATION_TYPE_GPS = 1;
  private static final int LOCATION_TYPE_NETWORK = 5;
  private final int errorCode;
  private final String errorInfo;
  private String province;
  private String city;
  private String district;
  private String address;
  private String adCode;

  AMapLocation(Location fix, Address place) {
    super(fix);
    if (getExtras() == null) {
      setExtras(new Bundle());
    }
    errorCode = 0;
    errorInfo = "success";
    if (place != null) {
      province = place.getAdminArea();
      city = place.getLocality() != null ? place.getLocality() : place.getSubAdminArea();
      district = place.getSubLocality();
      address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
      adCode = place.getExtras() != null ? place.getExtras().getString("adcode") : null;
    }
  }

  AMapLocation(int errorCode, String errorInfo) {
    super("lbs");
    setExtras(new Bundle());
    this.errorCode = errorCode;
    this.errorInfo = errorInfo;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorInfo() {
    return errorInfo;
  }

  public int getLocationType() {
    return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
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

  public String getAdCode() {
    return adCode;
  }
}
