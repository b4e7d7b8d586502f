package com.autonavi.base.amap.api.mapcore;

/** Map listener adapter named by MapInteractor.setMapListener. */
public class MapAdapter {
}
