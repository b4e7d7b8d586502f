// Stands in for the AMap SDK type com.amap.api.maps.m, the obfuscated Projection.
package com.amap.api.maps;

public class m extends Projection {
  m(AMap map) {
    super(map);
  }
}
