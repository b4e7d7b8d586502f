// Stands in for the AMap SDK type com.amap.api.maps.listener.OnPoiClickListener.
package com.amap.api.maps.listener;

public class OnPoiClickListener {
}
