// Stands in for the AMap SDK type com.amap.api.maps.model.CameraHolder.
package com.amap.api.maps.model;

public class CameraHolder {
}
