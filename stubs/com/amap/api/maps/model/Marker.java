// Stands in for the AMap SDK type com.amap.api.maps.model.Marker.
package com.amap.api.maps.model;

public class Marker {
}
