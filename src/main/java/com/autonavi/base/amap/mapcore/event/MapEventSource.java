/*
 * Event source contract: an enabled check plus handlers for animation events and tap events.
 */
package com.autonavi.base.amap.mapcore.event;

import com.amap.api.maps.model.event.tap.TapEvent;
import com.autonavi.amap.mapcore.animation.Animation;

public abstract interface MapEventSource {
    boolean isEnabled();

    void onEvent(Animation param);

    void onTap(TapEvent arg1);
}
