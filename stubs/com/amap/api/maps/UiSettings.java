// Stands in for the AMap SDK type com.amap.api.maps.UiSettings: the map pans on a drag only while
// setScrollGesturesEnabled is on. The stand-in shows no buttons and does not rotate.
package com.amap.api.maps;

public class UiSettings {
  boolean scrollGestures = true;

  public void setMyLocationButtonEnabled(boolean enabled) {
  }

  public void setRotateGesturesEnabled(boolean enabled) {
  }

  public void setZoomControlsEnabled(boolean enabled) {
  }

  public void setScrollGesturesEnabled(boolean enabled) {
    scrollGestures = enabled;
  }
}
