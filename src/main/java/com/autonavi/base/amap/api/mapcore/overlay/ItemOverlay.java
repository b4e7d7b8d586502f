/*
 * Joins the arc delegate contract with the base overlay contract, adding no members.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import com.autonavi.amap.mapcore.overlay.ArcDelegate;

public abstract interface ItemOverlay extends ArcDelegate, BaseOverlay
{
}
