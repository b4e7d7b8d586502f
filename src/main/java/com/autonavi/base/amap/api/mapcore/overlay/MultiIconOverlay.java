/*
 * Extends the polyline delegate and base overlay with custom texture and color-index setters, a
 * clear call, a point containment test and a visibility setter.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.overlay.PolylineDelegate;

import java.util.List;

public abstract interface MultiIconOverlay extends PolylineDelegate, BaseOverlay {
    @Override
    void setCustomTextures(List<BitmapDescriptor> customTextures);

    void clear();

    void setColors2(List<Integer> colorIndexs);

    boolean contains(LatLng point);

    void setVisible3(boolean isVisible);
}
