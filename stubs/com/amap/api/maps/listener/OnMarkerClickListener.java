// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMarkerClickListener.
package com.amap.api.maps.listener;

public class OnMarkerClickListener {
}
