package com.autonavi.base.amap.api.mapcore;

/** Overlay item named by Overlay's projection and click-listener signatures. */
public class OverlayItem {
}
