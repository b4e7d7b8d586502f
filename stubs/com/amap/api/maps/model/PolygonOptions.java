// Stands in for the AMap SDK type com.amap.api.maps.model.PolygonOptions.
package com.amap.api.maps.model;

public class PolygonOptions {
}
