package com.autonavi.base.amap.mapcore;

/** Offset point named by Marker.getOffsetPoint. */
public class FPoint {
}
