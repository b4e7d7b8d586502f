/*
 * Groups one work trail: a group id, the Polyline drawn for it on an AMap map, and the list of
 * LatLng points behind it. The setter keeps the list reference as given and the getter returns
 * that same list. Changes the caller makes to it afterwards therefore show here too.
 */
package com.solvotro.common.model.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * 作用工作轨迹列表子项实体
 */
public class ServiceTrail {

    private int groupId;

    private Polyline polyline;

    private List<LatLng> systemAreaBusinessResFormList;

    public int getGroupId() {
        return groupId;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public List<LatLng> getSystemAreaBusinessResFormList() {
        return systemAreaBusinessResFormList;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public void setSystemAreaBusinessResFormList(List<LatLng> systemAreaBusinessResFormList) {
        this.systemAreaBusinessResFormList = systemAreaBusinessResFormList;
    }
}
