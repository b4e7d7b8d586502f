/*
 * Base overlay contract extending the delegate with a gesture overlay listener hook and queries
 * for shown, valid and touchable state.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import android.os.RemoteException;

import com.autonavi.amap.mapcore.overlay.BaseOverlayDelegate;
import com.autonavi.base.amap.mapcore.GestureOverlay;

public abstract interface BaseOverlay extends BaseOverlayDelegate {
	void setOverlayListener(GestureOverlay overlay) throws RemoteException;

	boolean isShown();

	boolean isValid()throws RemoteException;

	boolean isTouchable();
}
