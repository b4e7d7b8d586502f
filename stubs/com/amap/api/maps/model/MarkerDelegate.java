// Stands in for the AMap SDK type com.amap.api.maps.model.MarkerDelegate.
package com.amap.api.maps.model;

public class MarkerDelegate {
}
