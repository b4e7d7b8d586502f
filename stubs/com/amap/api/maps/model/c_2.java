// Stands in for the AMap SDK type com.amap.api.maps.model.c_2, the obfuscated AMapGestureListener:
// e() = onMapStable, called after each camera change has finished. The others (touch gestures) are
// never called by this stand-in.
package com.amap.api.maps.model;

public interface c_2 {
  void a(float x, float y);

  void b(float x, float y);

  void c(float x, float y);

  void d(float x, float y);

  void e();

  void f(float x, float y);

  void g(float x, float y);

  void h(float x, float y);
}
