// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapLongClickListener.
package com.amap.api.maps.listener;

public class OnMapLongClickListener {
}
