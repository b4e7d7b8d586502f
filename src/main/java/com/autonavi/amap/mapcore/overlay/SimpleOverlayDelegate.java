/*
 * Same lifecycle members as BaseOverlayDelegate, except that none declares RemoteException,
 * isAttached is absent and isSameOverlay compares against SimpleOverlayDelegate.
 */
package com.autonavi.amap.mapcore.overlay;

public interface SimpleOverlayDelegate {
    void destroy();

    float getZIndex();

    int getOverlayId();

    String getId();

    boolean isSameOverlay(SimpleOverlayDelegate simpleOverlayDelegate);

    boolean isVisible();

    void remove();

    void setClickable(boolean clickable);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
