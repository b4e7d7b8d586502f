// Stands in for the AMap SDK type com.amap.api.maps.model.TileOverlaySource.
package com.amap.api.maps.model;

public class TileOverlaySource {
}
