/*
 * Stores a single LatLng target in a public field for callers to read directly.
 */
package com.autonavi.amap.mapcore.animation;

import com.amap.api.maps.model.LatLng;

public class PointAnimation extends Animation {
  public LatLng point;

  public PointAnimation(LatLng position) {
    point = position;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
  }

}
