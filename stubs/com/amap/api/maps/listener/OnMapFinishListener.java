// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapFinishListener.
package com.amap.api.maps.listener;

public class OnMapFinishListener {
}
