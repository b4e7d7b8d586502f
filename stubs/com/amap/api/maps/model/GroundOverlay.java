// Stands in for the AMap SDK type com.amap.api.maps.model.GroundOverlay.
package com.amap.api.maps.model;

public class GroundOverlay {
}
