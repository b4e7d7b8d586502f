// Stands in for the AMap SDK type com.amap.api.maps.listener.CancelableCallback.
package com.amap.api.maps.listener;

public class CancelableCallback {
}
