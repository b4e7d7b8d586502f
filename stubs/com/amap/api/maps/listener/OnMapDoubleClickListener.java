// Stands in for the AMap SDK type com.amap.api.maps.listener.OnMapDoubleClickListener.
package com.amap.api.maps.listener;

public class OnMapDoubleClickListener {
}
