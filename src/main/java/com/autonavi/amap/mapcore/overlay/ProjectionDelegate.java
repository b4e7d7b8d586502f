/*
 * Converts between LatLng and screen pixels: toScreenPoint and toScreenPointF map a LatLng to
 * integer or float pixels, fromScreenPoint maps an integer Point back, and the rest report the
 * visible region, camera info, bounds around a point, a tile projection and the scale per pixel at
 * a zoom.
 */
package com.autonavi.amap.mapcore.overlay;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps.model.AMapCameraInfo;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileProjection;
import com.amap.api.maps.model.VisibleRegion;

public interface ProjectionDelegate {
    LatLng fromScreenPoint(Point point) throws RemoteException;

    LatLngBounds getBoundsAround(LatLng latLng, float radius) throws RemoteException;

    AMapCameraInfo getCameraInfo();

    float getScalePerPixel(int zoom) throws RemoteException;

    TileProjection getTileProjection(LatLngBounds latLngBounds, int width, int height) throws RemoteException;

    VisibleRegion getVisibleRegion() throws RemoteException;

    Point toScreenPoint(LatLng latLng) throws RemoteException;

    /**
     * The float form keeps the sub-pixel fraction that the int Point of toScreenPoint cannot hold.
     */
    PointF toScreenPointF(LatLng latLng) throws RemoteException;
}
