/*
 * Contract for a map interaction component: it takes a map adapter and an info window adapter
 * manager, consumes touch events, reports readiness, and can be refreshed or destroyed.
 */
package com.autonavi.base.amap.api.mapcore.interaction;

import android.os.RemoteException;
import android.view.MotionEvent;

import com.amap.api.col.sl3.InfoWindowAdapterManager;
import com.autonavi.base.amap.api.mapcore.MapAdapter;

public abstract interface MapInteractor {
	void setMapListener(MapAdapter adapter) throws RemoteException;

	void destroy();

	void refresh();

	void setInfoWindowAdapterManager(InfoWindowAdapterManager manager);

	boolean onTouchEvent(MotionEvent event);

	boolean isReady();
}
