package com.autonavi.ae.gmap.gloverlay;

/** Overlay attribute named by IOverlayDelegate.setAttribute. */
public class OverlayAttribute {
}
