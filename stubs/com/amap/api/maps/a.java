// Stands in for the AMap SDK type com.amap.api.maps.a, the obfuscated AMap (MapView.getMap() makes one).
package com.amap.api.maps;

public class a extends AMap {
  a(MapView view) {
    super(view);
  }
}
