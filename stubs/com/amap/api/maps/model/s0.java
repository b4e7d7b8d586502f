// Stands in for the AMap SDK type com.amap.api.maps.model.s0, the obfuscated Polyline (the map makes these).
package com.amap.api.maps.model;

public class s0 extends Polyline {
  s0(Overlays owner, PolylineOptions options) {
    super(owner, options);
  }
}
