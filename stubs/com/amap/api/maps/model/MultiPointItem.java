// Stands in for the AMap SDK type com.amap.api.maps.model.MultiPointItem (a point of a multi-point overlay).
package com.amap.api.maps.model;

public class MultiPointItem {
}
