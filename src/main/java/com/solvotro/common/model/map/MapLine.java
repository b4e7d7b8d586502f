/*
 * Immutable segment between two LatLng points, fixed at construction, so an edge can't shift while
 * lines are being compared.
 */
package com.solvotro.common.model.map;

import com.amap.api.maps.model.LatLng;

/**
 * 多边形的一条边，用于自相交检查。
 */
public class MapLine {

    private final LatLng pointStart;

    private final LatLng pointEnd;

    public MapLine(LatLng pointStart, LatLng pointEnd) {
        this.pointStart = pointStart;
        this.pointEnd = pointEnd;
    }

    public LatLng getPointStart() {
        return pointStart;
    }

    public LatLng getPointEnd() {
        return pointEnd;
    }
}
