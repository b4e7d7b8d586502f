/*
 * Shared contract that ArcDelegate, HeatMapDelegate and PolylineDelegate extend: identity through
 * getId and getOverlayId, comparison with isSameOverlay, visibility, z-order, clickability and
 * removal. destroy, isAttached and setClickable declare no RemoteException, unlike the rest.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

public interface BaseOverlayDelegate {
    void destroy();

    float getZIndex() throws RemoteException;

    String getId() throws RemoteException;

    int getOverlayId() throws RemoteException;

    boolean isAttached();

    boolean isSameOverlay(BaseOverlayDelegate baseOverlayDelegate) throws RemoteException;

    boolean isVisible() throws RemoteException;

    void remove() throws RemoteException;

    void setClickable(boolean clickable);

    void setVisible(boolean visible) throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;
}
