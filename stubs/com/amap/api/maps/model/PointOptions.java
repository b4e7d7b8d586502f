// Stands in for the AMap SDK type com.amap.api.maps.model.PointOptions.
package com.amap.api.maps.model;

public class PointOptions {
}
