// Stands in for the AMap SDK type com.amap.api.maps.model.AMapGestureListener: onMapStable is called
// after each camera change has finished. The others (touch gestures) are never called by this stand-in.
package com.amap.api.maps.model;

public interface AMapGestureListener {
  void onDoubleTap(float x, float y);

  void onSingleTap(float x, float y);

  void onFling(float x, float y);

  void onScroll(float x, float y);

  void onLongPress(float x, float y);

  void onDown(float x, float y);

  void onUp(float x, float y);

  void onMapStable();
}
