// Stands in for the AMap SDK type com.amap.api.maps.model.CameraPosition.
package com.amap.api.maps.model;

public class CameraPosition {
}
