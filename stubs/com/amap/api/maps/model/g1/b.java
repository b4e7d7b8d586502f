// Stands in for the AMap SDK type com.amap.api.maps.model.g1.b.
package com.amap.api.maps.model.g1;

public class b {
  public static class a {
  }
}
