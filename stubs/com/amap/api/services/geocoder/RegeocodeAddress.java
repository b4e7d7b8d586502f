// Stands in for the AMap SDK type com.amap.api.services.geocoder.RegeocodeAddress, read from an
// android.location.Address: formatAddress = first address line, province = admin area, city = locality
// or sub-admin area, district = sub-locality; township, towncode and adCode are the Address extras
// "township", "towncode" and "adcode" (a Geocoder has no such fields). AMapLocation reads its address
// fields from one too.
package com.amap.api.services.geocoder;

import android.location.Address;
import android.os.Bundle;

public class RegeocodeAddress {
  private final String formatAddress;
  private final String province;
  private final String city;
  private final String district;
  private final String township;
  private final String towncode;
  private final String adCode;

  public RegeocodeAddress(Address a) {
    Bundle extras = a.getExtras() != null ? a.getExtras() : new Bundle();
    formatAddress = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
    province = a.getAdminArea();
    city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
    district = a.getSubLocality();
    township = extras.getString("township");
    towncode = extras.getString("towncode");
    adCode = extras.getString("adcode");
  }

  public String getFormatAddress() {
    return formatAddress;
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

  public String getTownship() {
    return township;
  }

  public String getTowncode() {
    return towncode;
  }

  public String getAdCode() {
    return adCode;
  }
}
