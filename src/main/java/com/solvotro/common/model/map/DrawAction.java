/*
 * Describes one drawing step on an AMap map: add, move or close. The constructor sets only the
 * action, so pointIndex stays 0 and latLng stays null until set. For an add that never sets
 * pointIndex, the index still reads 0. toString prints all three values for logs.
 */
package com.solvotro.common.model.map;

import com.amap.api.maps.model.LatLng;

public class DrawAction {

    public final static int ACTION_ADD = 1;//新增

    public final static int ACTION_MOVE = 2;//移动

    public final static int ACTION_CLOSE = 3;//关闭

    private int action;

    private int pointIndex;

    private LatLng latLng;

    public DrawAction(int action) {
        this.action = action;
    }


    public int getAction() {
        return action;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    @Override
    public String toString() {
        return "DrawAction{" +
                "action=" + action +
                ", pointIndex=" + pointIndex +
                ", latLng=" + latLng +
                '}';
    }
}
