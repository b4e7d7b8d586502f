// Stands in for the AMap SDK type com.amap.api.maps.model.TileProjection.
package com.amap.api.maps.model;

public class TileProjection {
}
