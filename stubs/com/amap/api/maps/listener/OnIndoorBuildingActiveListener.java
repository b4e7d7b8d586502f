// Stands in for the AMap SDK type com.amap.api.maps.listener.OnIndoorBuildingActiveListener.
package com.amap.api.maps.listener;

public class OnIndoorBuildingActiveListener {
}
