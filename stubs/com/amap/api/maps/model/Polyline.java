// Stands in for the AMap SDK type com.amap.api.maps.model.Polyline.
package com.amap.api.maps.model;

public class Polyline {
}
