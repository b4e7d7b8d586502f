// Stands in for the AMap SDK type com.amap.api.maps.model.PolylineOptions.
package com.amap.api.maps.model;

public class PolylineOptions {
}
