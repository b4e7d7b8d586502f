// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapClickListener.
package com.amap.api.maps.listener;

public class OnMapClickListener {
}
