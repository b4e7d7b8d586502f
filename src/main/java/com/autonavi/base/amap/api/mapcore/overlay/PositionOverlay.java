/*
 * Adds three LatLng setters, for point, location and center, to the stroke delegate and base
 * overlay contracts.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.overlay.IStrokeDelegate;

public abstract interface PositionOverlay extends IStrokeDelegate, BaseOverlay {
	void setPoint(LatLng latLng);

	void setLocation(LatLng latLng);
	
	void setCenter(LatLng latLng);
}
