/*
 * Vertex record whose vertex marker is fixed at construction, while the coordinate and the
 * midpoint marker can be replaced later.
 */
package com.solvotro.common.model.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * 绘制中的一个顶点：坐标、顶点标记，以及它到下一个顶点那条边的中点标记。
 */
public class MapPoint {

    private LatLng latLng;

    private Marker marker;

    /**
     * 出边中点的标记，闭合后才创建
     */
    private Marker markerChild;

    /**
     * markerChild starts out null.
     */
    public MapPoint(LatLng latLng, Marker marker) {
        this.latLng = latLng;
        this.marker = marker;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public Marker getMarker() {
        return marker;
    }

    public Marker getMarkerChild() {
        return markerChild;
    }

    /**
     * Changes only the stored coordinate; the marker keeps its own position until it is moved
     * separately.
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setMarkerChild(Marker markerChild) {
        this.markerChild = markerChild;
    }
}
