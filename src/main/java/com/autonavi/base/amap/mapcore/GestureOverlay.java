package com.autonavi.base.amap.mapcore;

/** Overlay gesture target named by BaseOverlay.setOverlayListener. */
public class GestureOverlay {
}
