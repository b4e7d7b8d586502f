// Stands in for the AMap SDK type com.amap.api.maps.model.BitmapDescriptor.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
