// Stands in for the AMap SDK type com.amap.api.maps.model.PolygonOptions.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
  final List<LatLng> points = new ArrayList<>();
  int fillColor = 0xFF000000;
  int strokeColor = 0xFF000000;
  float strokeWidth = 10;
  boolean roundJoin;
  float zIndex;

  public PolygonOptions addAll(List<LatLng> points) {
    this.points.addAll(points);
    return this;
  }

  public PolygonOptions fillColor(int color) {
    fillColor = color;
    return this;
  }

  public PolygonOptions strokeColor(int color) {
    strokeColor = color;
    return this;
  }

  public PolygonOptions strokeWidth(float width) {
    strokeWidth = width;
    return this;
  }

  /**
   * Only the round join is kept; the SDK's bevel join is drawn here as a miter.
   */
  public PolygonOptions lineJoinType(AMapPara.LineJoinType type) {
    roundJoin = type == AMapPara.LineJoinType.LineJoinRound;
    return this;
  }

  public PolygonOptions zIndex(float z) {
    zIndex = z;
    return this;
  }
}
