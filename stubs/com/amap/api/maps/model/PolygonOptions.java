// Stands in for the AMap SDK type com.amap.api.maps.model.PolygonOptions: h = addAll, k = fillColor,
// x = strokeColor, y = strokeWidth, u = lineJoinType, K = zIndex.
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

  public PolygonOptions h(List<LatLng> points) {
    this.points.addAll(points);
    return this;
  }

  public PolygonOptions k(int color) {
    fillColor = color;
    return this;
  }

  public PolygonOptions x(int color) {
    strokeColor = color;
    return this;
  }

  public PolygonOptions y(float width) {
    strokeWidth = width;
    return this;
  }

  public PolygonOptions lineJoinType(AMapPara.LineJoinType type) {
    roundJoin = type == AMapPara.LineJoinType.LineJoinRound;
    return this;
  }

  public PolygonOptions u(AMapPara.LineJoinType type) {
    return lineJoinType(type);
  }

  public PolygonOptions K(float z) {
    zIndex = z;
    return this;
  }
}
