/*
 * Map UI settings contract: enable flags for the compass, logo, my-location button and layer,
 * indoor switch, scale and zoom controls, traffic, and the scroll, zoom, rotate and tilt gestures,
 * plus integer positions for on-screen controls and per-index zoom levels. Every enable flag has
 * both a getter and a setter, and resetSettings takes no input.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

public interface UiSettingsDelegate {
    int getCompassPosition() throws RemoteException;

    int getLogoPosition() throws RemoteException;

    /**
     * Paired with setZoomLevelAt through the same index; the valid index range is set by the
     * implementation.
     */
    float getZoomLevel(int index) throws RemoteException;

    boolean isCompassEnabled() throws RemoteException;

    boolean isIndoorSwitchEnabled() throws RemoteException;

    boolean isLogoEnabled() throws RemoteException;

    boolean isMyLocationButtonEnabled() throws RemoteException;

    boolean isMyLocationEnabled() throws RemoteException;

    boolean isRotateGesturesEnabled() throws RemoteException;

    boolean isScaleControlsEnabled() throws RemoteException;

    boolean isScrollGesturesEnabled() throws RemoteException;

    boolean isTiltGesturesEnabled();

    boolean isTrafficEnabled() throws RemoteException;

    boolean isZoomControlsEnabled() throws RemoteException;

    boolean isZoomGesturesEnabled() throws RemoteException;

    void resetSettings();

    /**
     * There is no matching aggregate getter; gesture state reads back only per gesture through the
     * is...GesturesEnabled methods.
     */
    void setAllGesturesEnabled(boolean enabled) throws RemoteException;

    void setCompassEnabled(boolean enabled) throws RemoteException;

    void setCompassPosition(int position) throws RemoteException;

    void setIndoorSwitchEnabled(boolean enabled) throws RemoteException;

    void setLogoEnabled(boolean enabled);

    void setLogoPosition(int position) throws RemoteException;

    void setMyLocationButtonEnabled(boolean enabled) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void setRotateGesturesEnabled(boolean enabled) throws RemoteException;

    /**
     * Scale and zoom control positions are write-only here, while compass and logo positions also
     * have getters.
     */
    void setScaleControlPosition(int position) throws RemoteException;

    void setScaleControlsEnabled(boolean enabled) throws RemoteException;

    void setScrollGesturesEnabled(boolean enabled) throws RemoteException;

    void setTiltGesturesEnabled(boolean enabled) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;

    void setZoomControlPosition(int position) throws RemoteException;

    void setZoomControlsEnabled(boolean enabled) throws RemoteException;

    void setZoomGesturesEnabled(boolean enabled) throws RemoteException;

    void setZoomLevelAt(int index, float zoomLevel) throws RemoteException;
}
