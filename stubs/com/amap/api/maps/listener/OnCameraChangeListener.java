// Stands in for the AMap SDK type com.amap.api.maps.listener.OnCameraChangeListener.
package com.amap.api.maps.listener;

public class OnCameraChangeListener {
}
