/*
 * Extends BaseMassif with three AMap objects kept alongside the record: a BitmapDescriptor, a
 * Marker and the area Polygon. Each is null until its setter is called. The class only stores them
 * and does not create or remove them on the map.
 */
package com.solvotro.common.model;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;

public class MassifInfo extends BaseMassif{

    private BitmapDescriptor bitmapDescriptor;
    private Marker marker;
    private Polygon areaPolygon;

    public Polygon getAreaPolygon() {
        return areaPolygon;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setAreaPolygon(Polygon areaPolygon) {
        this.areaPolygon = areaPolygon;
    }

    public void setBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

}
