package com.autonavi.base.ae.gmap;

/** Map state passed to MapStateListener callbacks. */
public class GLMapState {
}
