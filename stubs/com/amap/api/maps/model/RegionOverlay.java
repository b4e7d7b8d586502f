// Stands in for the AMap SDK type com.amap.api.maps.model.RegionOverlay.
package com.amap.api.maps.model;

public class RegionOverlay {
}
