// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapDrawListener.
package com.amap.api.maps.listener;

public class OnMapDrawListener {
}
