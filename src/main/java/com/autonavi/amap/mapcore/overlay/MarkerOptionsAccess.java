/*
 * Mutable view over a marker's MarkerOptions: getOptions returns the whole object and
 * setMarkerOptions replaces it, while the other setters change single fields such as position,
 * title, alpha, rotation and draw order.
 */
package com.autonavi.amap.mapcore.overlay;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public interface MarkerOptionsAccess {
    float getAlpha();

    int getDrawOrder();

    MarkerOptions getOptions();

    boolean isDraggable();

    boolean isTouchable();

    boolean isVisible();

    void setAlpha(float alpha);

    /**
     * Only the touchable flag has a getter here; clickable can be set but not read back through
     * this interface.
     */
    void setClickable(boolean clickable);

    void setDrawOrder(int drawOrder);

    void setGeodesic(boolean geodesic);

    void setInfoWindowEnabled(boolean enabled);

    void setMarkerOptions(MarkerOptions markerOptions);

    void setPosition(LatLng latLng);

    void setRotateAngle(float angle);

    void setSnippet(String snippet);

    void setTitle(String title);

    void setTouchable(boolean touchable);
}
