/*
 * Arc overlay contract layered on BaseOverlayDelegate: fill color, stroke color, stroke width and
 * the LatLng point list are read and written in pairs, alongside a geodesic flag.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface ArcDelegate extends BaseOverlayDelegate {
    int getFillColor() throws RemoteException;

    List<LatLng> getPoints() throws RemoteException;

    int getStrokeColor() throws RemoteException;

    /**
     * Read counterpart of setStrokeWidth; no setWidth is declared.
     */
    float getWidth() throws RemoteException;

    boolean isGeodesic();

    void setFillColor(int color) throws RemoteException;

    void setGeodesic(boolean geodesic);

    void setPoints(List<LatLng> points) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;
}
