// Stands in for the AMap SDK type com.amap.api.maps.model.MapSurface.
package com.amap.api.maps.model;

public class MapSurface {
}
