// Stands in for the AMap SDK type com.amap.api.maps.listener.OnAnimationListener.
package com.amap.api.maps.listener;

public class OnAnimationListener {
}
