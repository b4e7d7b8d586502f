/*
 * Core overlay contract on top of OverlayDelegate: removal, attached, dirty, animating and
 * visibility state, bounds and rotation queries, click and long-click listener registration,
 * options access, an event source getter and a projection step.
 */
package com.autonavi.base.amap.api.mapcore.overlay;

import android.graphics.Rect;

import com.autonavi.amap.mapcore.overlay.MarkerOptionsAccess;
import com.autonavi.amap.mapcore.overlay.OverlayDelegate;
import com.autonavi.base.amap.api.mapcore.OverlayItem;
import com.autonavi.base.amap.mapcore.event.MapEventSource;

public abstract interface Overlay extends OverlayDelegate {
    boolean isRotated2();

    void onRemove();

    void projectPoint(OverlayItem clickListener, float[] jni_overlayArray, int index, float length);

    void setClickListener(OverlayItem clickListener);

    int getState();

    /**
     * Despite its name, this returns a MapEventSource, not a projection object.
     */
    MapEventSource getProjection();

    boolean isDraggable();

    void setAnimating(boolean animating);

    boolean isVisibleInView();

    void setLongClickListener(OverlayItem clickListener);

    MarkerOptionsAccess getOptions();

    boolean isAttached();

    boolean isDirty();

    Rect getBounds();

    boolean isRotated();
}
