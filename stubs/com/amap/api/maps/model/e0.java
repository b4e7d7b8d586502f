// Stands in for the AMap SDK type com.amap.api.maps.model.e0, the obfuscated Marker (the map makes these).
package com.amap.api.maps.model;

public class e0 extends Marker {
  e0(Overlays owner, MarkerOptions options) {
    super(owner, options);
  }
}
