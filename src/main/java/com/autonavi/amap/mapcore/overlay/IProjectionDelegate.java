/*
 * Declares a LatLng to ScreenPoint conversion, a VisibleRegion setter and a no-argument method
 * returning a VisibleRegion.
 */
package com.autonavi.amap.mapcore.overlay;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.ScreenPoint;
import com.amap.api.maps.model.VisibleRegion;

public interface IProjectionDelegate extends BaseOverlayDelegate {
  ScreenPoint toScreenLocation(LatLng point);

  void setVisibleRegion(VisibleRegion region);

  VisibleRegion fromScreenLocation();
}
