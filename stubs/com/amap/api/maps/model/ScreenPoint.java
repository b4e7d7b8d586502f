// Stands in for the AMap SDK type com.amap.api.maps.model.ScreenPoint.
package com.amap.api.maps.model;

public class ScreenPoint {
}
