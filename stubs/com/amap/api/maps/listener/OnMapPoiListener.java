// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapPoiListener.
package com.amap.api.maps.listener;

public class OnMapPoiListener {
}
