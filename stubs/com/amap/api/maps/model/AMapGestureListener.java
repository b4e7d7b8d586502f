// Stands in for the AMap SDK type com.amap.api.maps.model.AMapGestureListener (onMapStable; the
// gesture methods keep their obfuscated names a-d, f-h as the screens implement them).
package com.amap.api.maps.model;

public interface AMapGestureListener extends c_2 {
  void onMapStable();

  @Override
  default void e() {
    onMapStable();
  }
}
