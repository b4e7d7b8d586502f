// Stands in for the AMap SDK type com.amap.api.maps.listener.OnCameraMoveListener.
package com.amap.api.maps.listener;

public class OnCameraMoveListener {
}
