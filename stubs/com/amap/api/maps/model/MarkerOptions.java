// Stands in for the AMap SDK type com.amap.api.maps.model.MarkerOptions; draggable is taken as the
// screens pass it (false) and changes nothing here (the stand-in drags no markers).
package com.amap.api.maps.model;

public class MarkerOptions {
  LatLng position;
  float anchorU = 0.5f;
  float anchorV = 1f;
  BitmapDescriptor icon;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    anchorU = u;
    anchorV = v;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions draggable(boolean draggable) {
    return this;
  }
}
