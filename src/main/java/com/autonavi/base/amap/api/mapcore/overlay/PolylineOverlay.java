/*
 * Extends the heat map delegate and base overlay with point list get and set, a dotted flag and a
 * geodesic query.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import android.os.RemoteException;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.overlay.HeatMapDelegate;

import java.util.List;

public abstract interface PolylineOverlay extends HeatMapDelegate, BaseOverlay {
	void setPoints2(List<LatLng> points) throws RemoteException;

	void setDotted(boolean isDotted);

	List<LatLng> getPoints2();

	boolean isGeodesic();
}
