// Stands in for the AMap SDK type com.amap.api.maps.e_2, the obfuscated CameraUpdate.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class e_2 extends CameraUpdate {
  e_2(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int width, int height, int padding) {
    super(target, zoom, zoomBy, bounds, width, height, padding);
  }
}
