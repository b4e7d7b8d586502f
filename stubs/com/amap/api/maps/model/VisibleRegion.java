// Stands in for the AMap SDK type com.amap.api.maps.model.VisibleRegion.
package com.amap.api.maps.model;

public class VisibleRegion {
}
