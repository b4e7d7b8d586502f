/*
 * Info window contract: title, snippet and tag carry content, placement is set either as a LatLng
 * position or as an IPoint location, and alpha, rotation, z-index and visibility control display.
 * None of its methods declares RemoteException.
 */
package com.autonavi.amap.mapcore.overlay;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.IPoint;

public interface InfoWindowDelegate {
    void destroy();

    float getAlpha();

    LatLng getPosition();

    String getSnippet();

    String getTitle();

    Object getTag();

    String getId();

    boolean isInfoWindowShown();

    boolean isVisible();

    boolean remove();

    void setVisible(boolean visible);

    void setAlpha(float alpha);

    void setInfoWindowAdapter(com.amap.api.maps.model.g1.b adapter);

    void setLocation(IPoint iPoint);

    void setPosition(LatLng latLng);

    void setRotation(float rotation);

    void setSnippet(String snippet);

    void setTitle(String title);

    void setTag(Object tag);

    /**
     * Takes an int z-index, whereas the overlay delegates use float.
     */
    void setZIndex(int zIndex);

    void recycle();
}
