/*
 * Receives a load notification and camera, scale, rotation and state change callbacks, each
 * carrying an int code and a GLMapState.
 */
package com.autonavi.base.amap.mapcore.event;

import com.autonavi.base.ae.gmap.GLMapState;

public abstract interface MapStateListener {

	public abstract void onLoaded();

	public abstract void onCameraChanged(int type, GLMapState state);

	public abstract void onScaleChanged(int type, GLMapState state);

	public abstract void onRotationChanged(int type, GLMapState state);

	public abstract void onStateChanged(int changedState, GLMapState state);
}
