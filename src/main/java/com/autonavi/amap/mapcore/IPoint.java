package com.autonavi.amap.mapcore;

/** Map point named by the marker, info-window and cluster delegates' signatures. */
public class IPoint {
}
