// Stands in for the AMap SDK type com.amap.api.maps.model.PolylineOptions (addAll copies the points).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
  final List<LatLng> points = new ArrayList<>();
  int color = 0xFF000000;
  float width = 10;
  boolean roundJoin;
  float zIndex;

  /**
   * Holds only the round join, unlike the SDK's enum, which also has bevel and miter joins.
   */
  public enum LineJoinType {
    LineJoinRound
  }

  public PolylineOptions addAll(List<LatLng> points) {
    this.points.addAll(points);
    return this;
  }

  public PolylineOptions color(int color) {
    this.color = color;
    return this;
  }

  public PolylineOptions lineJoinType(LineJoinType type) {
    roundJoin = type == LineJoinType.LineJoinRound;
    return this;
  }

  public PolylineOptions width(float width) {
    this.width = width;
    return this;
  }

  public PolylineOptions zIndex(float z) {
    zIndex = z;
    return this;
  }
}
