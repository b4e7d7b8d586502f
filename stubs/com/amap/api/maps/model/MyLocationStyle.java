// Stands in for the AMap SDK type com.amap.api.maps.model.MyLocationStyle: o = myLocationType,
// l = interval, q = showMyLocation (whether the map draws the location dot).
package com.amap.api.maps.model;

public class MyLocationStyle {
  boolean show = true;

  public MyLocationStyle o(int type) {
    return this;
  }

  public MyLocationStyle interval(long millis) {
    return this;
  }

  public MyLocationStyle l(long millis) {
    return interval(millis);
  }

  public MyLocationStyle q(boolean show) {
    this.show = show;
    return this;
  }
}
