// Stands in for the AMap SDK type com.amap.api.maps.model.MarkerOptions: V = position, c = anchor,
// y = icon; i(flag) is taken as the screens pass it (false) and changes nothing here.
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

  public MarkerOptions V(LatLng position) {
    return position(position);
  }

  public MarkerOptions anchor(float u, float v) {
    anchorU = u;
    anchorV = v;
    return this;
  }

  public MarkerOptions c(float u, float v) {
    return anchor(u, v);
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions y(BitmapDescriptor icon) {
    return icon(icon);
  }

  public MarkerOptions i(boolean flag) {
    return this;
  }
}
