// Stands in for the AMap SDK type com.amap.api.maps.model.MapStyleOptions.
package com.amap.api.maps.model;

public class MapStyleOptions {
}
