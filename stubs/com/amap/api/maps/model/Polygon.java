// Stands in for the AMap SDK type com.amap.api.maps.model.Polygon.
package com.amap.api.maps.model;

public class Polygon {
}
