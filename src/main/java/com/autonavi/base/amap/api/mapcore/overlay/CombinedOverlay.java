/*
 * Merges the polygon delegate contract with the base overlay contract, adding nothing.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import com.autonavi.amap.mapcore.overlay.IPolygonDelegate;

public abstract interface CombinedOverlay extends IPolygonDelegate, BaseOverlay {
}
