/*
 * Extends the simple overlay delegate with resume, start, pause and destroy callbacks and enabled
 * and active switches.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import com.autonavi.amap.mapcore.overlay.SimpleOverlayDelegate;

public abstract interface LifecycleHandler extends SimpleOverlayDelegate {
	void onResume();

	void onStart();

	void onPause();

	void onDestroy();

	void setEnabled(boolean enabled);

	void setActive(boolean active);
}
