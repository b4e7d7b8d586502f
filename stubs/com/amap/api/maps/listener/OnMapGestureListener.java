// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapGestureListener.
package com.amap.api.maps.listener;

public class OnMapGestureListener {
}
