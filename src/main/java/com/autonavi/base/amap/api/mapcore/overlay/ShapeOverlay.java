/*
 * Combines the text delegate contract with Overlay, declaring no members of its own.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import com.autonavi.amap.mapcore.overlay.TextDelegate;

public abstract interface ShapeOverlay extends TextDelegate, Overlay {
}
