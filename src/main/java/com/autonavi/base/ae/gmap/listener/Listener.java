/*
 * Callback contract for start, stop and zoom-change notifications, plus an enable switch.
 */
package com.autonavi.base.ae.gmap.listener;

public interface Listener {
	public void onStart();

	public void onStop();

	public void onZoomChanged(float zoom);

	public void setEnabled(boolean enabled);
}
