// Stands in for the AMap SDK type com.amap.api.maps.model.GroundOverlayOptions.
package com.amap.api.maps.model;

public class GroundOverlayOptions {
}
