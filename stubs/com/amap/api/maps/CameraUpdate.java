// Stands in for the AMap SDK type com.amap.api.maps.CameraUpdate (CameraUpdateFactory makes them): a new
// target and/or zoom, or bounds to fit into a box of the view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
  static final float MIN_ZOOM = 3;
  static final float MAX_ZOOM = 20;
  private final LatLng target;
  private final float zoom;
  private final float zoomBy;
  private final LatLngBounds bounds;
  private final int width;
  private final int height;
  private final int padding;

  /** target null keeps the target; zoom NaN keeps the zoom plus zoomBy; width/height 0 = the view. */
  CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int width, int height, int padding) {
    this.target = target;
    this.zoom = zoom;
    this.zoomBy = zoomBy;
    this.bounds = bounds;
    this.width = width;
    this.height = height;
    this.padding = padding;
  }

  /** Bounds built from no points change nothing. */
  CameraPosition apply(CameraPosition now, int viewWidth, int viewHeight) {
    if (bounds != null) {
      return bounds.southwest == null ? now : fit(viewWidth, viewHeight);
    }
    float z = Float.isNaN(zoom) ? now.zoom + zoomBy : zoom;
    return new CameraPosition(target != null ? target : now.target, clamp(z));
  }

  /** The largest zoom at which the bounds fit the box less padding on each side, centred on them. */
  private CameraPosition fit(int viewWidth, int viewHeight) {
    double left = Projection.x(bounds.southwest.longitude);
    double right = Projection.x(bounds.northeast.longitude);
    double top = Projection.y(bounds.northeast.latitude);
    double bottom = Projection.y(bounds.southwest.latitude);
    double boxWidth = Math.max(1, (width > 0 ? width : viewWidth) - 2 * padding);
    double boxHeight = Math.max(1, (height > 0 ? height : viewHeight) - 2 * padding);
    double world = Math.min(boxWidth / Math.max(right - left, 1e-12), boxHeight / Math.max(bottom - top, 1e-12));
    float z = (float) (Math.log(world / 256) / Math.log(2));
    LatLng centre = new LatLng(Projection.lat((top + bottom) / 2), Projection.lng((left + right) / 2));
    return new CameraPosition(centre, clamp(z));
  }

  static float clamp(float zoom) {
    return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
  }
}
