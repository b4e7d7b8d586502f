package com.autonavi.amap.mapcore;

/** Geo point named by IAMapDelegate.setGeoPoints. */
public class DPoint {
}
