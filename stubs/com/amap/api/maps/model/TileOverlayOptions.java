// Stands in for the AMap SDK type com.amap.api.maps.model.TileOverlayOptions.
package com.amap.api.maps.model;

public class TileOverlayOptions {
}
