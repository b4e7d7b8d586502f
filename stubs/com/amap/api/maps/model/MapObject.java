// Stands in for the AMap SDK type com.amap.api.maps.model.MapObject.
package com.amap.api.maps.model;

public class MapObject {
}
