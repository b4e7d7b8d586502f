// Stands in for the AMap SDK type com.amap.api.maps.model.WeightedLatLng (a heat map sample).
package com.amap.api.maps.model;

public class WeightedLatLng {
}
