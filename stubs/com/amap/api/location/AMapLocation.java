// Stands in for the AMap SDK type com.amap.api.location.AMapLocation: an android.location.Location
// (extras never null) with an error code (0 = ok), the fix type (LOCATION_TYPE_GPS for the GPS
// provider) and the address fields a Geocoder gave, read as a RegeocodeAddress reads them (address =
// its formatAddress, the first address line); all null without an address.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.services.geocoder.RegeocodeAddress;

public class AMapLocation extends Location {
  public static final int LOCATION_TYPE_GPS = 1;
  private static final int LOCATION_TYPE_NETWORK = 5;
  private final int errorCode;
  private final String errorInfo;
  private RegeocodeAddress place;

  AMapLocation(Location fix, Address place) {
    super(fix);
    if (getExtras() == null) {
      setExtras(new Bundle());
    }
    errorCode = 0;
    errorInfo = "success";
    this.place = place != null ? new RegeocodeAddress(place) : null;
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
    return place != null ? place.getProvince() : null;
  }

  public String getCity() {
    return place != null ? place.getCity() : null;
  }

  public String getDistrict() {
    return place != null ? place.getDistrict() : null;
  }

  public String getAddress() {
    return place != null ? place.getFormatAddress() : null;
  }

  public String getAdCode() {
    return place != null ? place.getAdCode() : null;
  }
}
