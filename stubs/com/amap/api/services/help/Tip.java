// Stands in for the AMap SDK type com.amap.api.services.help.Tip: one place found for a keyword
// (name = feature name or first address line, address = first address line, point null when the
// Geocoder gave no coordinates).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
  private final String name;
  private final String address;
  private final LatLonPoint point;

  Tip(String name, String address, LatLonPoint point) {
    this.name = name;
    this.address = address;
    this.point = point;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public LatLonPoint getPoint() {
    return point;
  }
}
