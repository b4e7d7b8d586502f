// Stands in for the AMap SDK type com.amap.api.maps.model.CrossOverlay.
package com.amap.api.maps.model;

public class CrossOverlay {
  public static class GenerateCrossImageListener {
  }
}
