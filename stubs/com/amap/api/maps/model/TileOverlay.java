// Stands in for the AMap SDK type com.amap.api.maps.model.TileOverlay.
package com.amap.api.maps.model;

public class TileOverlay {
}
