/*
 * Marker contract joining the marker delegate with Overlay and adding an anchor setter,
 * visibility, draggable, clickable and info window checks, icon, size, rotation, draw order and
 * z-index getters, screen and offset positions, and a loaded check.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.overlay.MarkerDelegate;
import com.autonavi.base.amap.mapcore.FPoint;

public abstract interface Marker extends MarkerDelegate, Overlay {
	void setAnchor(int width, int height) throws RemoteException;

	boolean isInfoWindowShown2();

	boolean isDraggable2();

	boolean isClickable2();

	void setVisible2(boolean visible);

	int getRotateAngle();

	int getHeight();
	
	int getWidth();

	int getDrawOrder2();
	
	IPoint getScreenPosition();

	BitmapDescriptor getIcon();

	int getAnchorX();

	FPoint getOffsetPoint();

	int getZIndex2();

	boolean isLoaded();
}
