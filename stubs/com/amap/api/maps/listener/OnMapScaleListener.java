// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapScaleListener.
package com.amap.api.maps.listener;

public class OnMapScaleListener {
}
