/*
 * Contract for an overlay placed at one LatLng, extended by MarkerDelegate and TextDelegate:
 * position with a float anchor, alpha, z-index, visibility, a caller-supplied tag, and identity
 * through getId, getOverlayId and isSameOverlay. It does not extend BaseOverlayDelegate.
 */
package com.autonavi.amap.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;

public interface OverlayDelegate {
    float getAlpha();

    /**
     * Rotation and scale are read-only through this interface; no setter for either is declared.
     */
    float getRotation();

    float getScale();

    Object getTag();

    float getZIndex();

    String getId() throws RemoteException;

    int getOverlayId();

    LatLng getPosition() throws RemoteException;

    boolean isSameOverlay(OverlayDelegate overlayDelegate) throws RemoteException;

    boolean isVisible() throws RemoteException;

    boolean remove() throws RemoteException;

    void setAlpha(float alpha) throws RemoteException;

    void setAnchor(float anchorX, float anchorY) throws RemoteException;

    void setPosition(LatLng latLng) throws RemoteException;

    void setTag(Object tag);

    void setTouchable(boolean touchable);

    void setVisible(boolean visible) throws RemoteException;

    void setZIndex(float zIndex);
}
