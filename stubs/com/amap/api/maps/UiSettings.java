// Stands in for the AMap SDK type com.amap.api.maps.UiSettings: x = setMyLocationButtonEnabled,
// y = setRotateGesturesEnabled, C = setZoomControlsEnabled, A = setScrollGesturesEnabled (the map
// pans on a drag only while it is on). The stand-in shows no buttons and does not rotate.
package com.amap.api.maps;

public class UiSettings {
  boolean scrollGestures = true;

  public void x(boolean enabled) {
  }

  public void y(boolean enabled) {
  }

  public void C(boolean enabled) {
  }

  public void A(boolean enabled) {
    scrollGestures = enabled;
  }
}
