// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapLoadedListener.
package com.amap.api.maps.listener;

public class OnMapLoadedListener {
}
