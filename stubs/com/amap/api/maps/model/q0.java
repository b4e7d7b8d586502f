// Stands in for the AMap SDK type com.amap.api.maps.model.q0, the obfuscated Polygon (the map makes these).
package com.amap.api.maps.model;

public class q0 extends Polygon {
  q0(Overlays owner, PolygonOptions options) {
    super(owner, options);
  }
}
