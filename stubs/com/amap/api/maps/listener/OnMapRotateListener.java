// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapRotateListener.
package com.amap.api.maps.listener;

public class OnMapRotateListener {
}
