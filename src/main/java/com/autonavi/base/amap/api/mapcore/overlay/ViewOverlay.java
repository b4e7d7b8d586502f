/*
 * Extends the ground overlay delegate and base overlay with a clear call and an x, y offset
 * setter.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import android.os.RemoteException;

import com.autonavi.amap.mapcore.overlay.IGroundOverlayDelegate;

public abstract interface ViewOverlay extends IGroundOverlayDelegate, BaseOverlay {
	void clear();
	
	void setOffset(float x, float y) throws RemoteException;
}
