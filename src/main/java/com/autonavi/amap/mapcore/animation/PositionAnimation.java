/*
 * Moves a map position linearly from a start LatLng set by setStartPoint to the end LatLng given
 * to the constructor. It writes the current latitude and longitude into the Transformation on each
 * frame.
 */
package com.autonavi.amap.mapcore.animation;

import com.amap.api.maps.model.LatLng;

public class PositionAnimation extends Animation {
  public double startLatitude;
  public double startLongitude;
  public double endLatitude;
  public double endLongitude;
  public double currentLatitude;
  public double currentLongitude;
  /**
   * The start coordinates stay 0.0 until setStartPoint is called, so call it before the first
   * frame.
   */
  public PositionAnimation(LatLng endPosition) {
    startLatitude = 0.0;
    startLongitude = 0.0;
    endLatitude = 0.0;
    endLongitude = 0.0;
    currentLatitude = 0.0;
    currentLongitude = 0.0;
    endLatitude = endPosition.latitude;
    endLongitude = endPosition.longitude;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    currentLatitude = startLatitude;
    currentLongitude = startLongitude;
    // Each axis is interpolated on its own. Example: start latitude 30, end 31, time 0.25 gives
    // 30.25. An axis whose start equals its end keeps the start value.
    if (startLatitude != endLatitude) {
      currentLatitude = currentLatitude + (endLatitude - startLatitude) * interpolatedTime;
    }
    if (startLongitude != endLongitude) {
      currentLongitude = currentLongitude + (endLongitude - startLongitude) * interpolatedTime;
    }
    t.latitude = currentLatitude;
    t.longitude = currentLongitude;
  }

  public void setStartPoint(LatLng startPoint) {
    startLatitude = startPoint.latitude;
    startLongitude = startPoint.longitude;
  }

}
