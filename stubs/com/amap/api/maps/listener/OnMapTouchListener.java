// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapTouchListener.
package com.amap.api.maps.listener;

public class OnMapTouchListener {
}
