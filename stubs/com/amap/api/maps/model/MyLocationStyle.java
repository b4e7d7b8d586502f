// Stands in for the AMap SDK type com.amap.api.maps.model.MyLocationStyle: showMyLocation says whether
// the map draws the location dot.
package com.amap.api.maps.model;

public class MyLocationStyle {
  boolean show = true;

  /**
   * Ignored here; AMap sets the location display mode.
   */
  public MyLocationStyle myLocationType(int type) {
    return this;
  }

  public MyLocationStyle interval(long millis) {
    return this;
  }

  public MyLocationStyle showMyLocation(boolean show) {
    this.show = show;
    return this;
  }
}
