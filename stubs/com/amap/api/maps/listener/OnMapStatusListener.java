// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapStatusListener.
package com.amap.api.maps.listener;

public class OnMapStatusListener {
}
