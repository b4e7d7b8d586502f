/*
 * Heat map contract on BaseOverlayDelegate: input comes either as plain LatLng points or as
 * WeightedLatLng samples, and radius, opacity and a maximum intensity tune how it is drawn.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.WeightedLatLng;

import java.util.List;

public interface HeatMapDelegate extends BaseOverlayDelegate {
    boolean containsPoint(LatLng latLng) throws RemoteException;

    float getOpacity() throws RemoteException;

    List<LatLng> getPoints() throws RemoteException;

    int getRadius() throws RemoteException;

    List<WeightedLatLng> getSamples() throws RemoteException;

    int getSampleCount() throws RemoteException;

    /**
     * Write-only: no matching getter is declared, so a caller that needs the value later must keep
     * its own copy.
     */
    void setMaxIntensity(int maxIntensity) throws RemoteException;

    void setOpacity(float opacity) throws RemoteException;

    void setPoints(List<LatLng> points) throws RemoteException;

    void setRadius(int radius) throws RemoteException;

    void setSamples(List<WeightedLatLng> samples) throws RemoteException;
}
