// Stands in for the AMap SDK type com.amap.api.maps.model.AMapCameraInfo.
package com.amap.api.maps.model;

public class AMapCameraInfo {
}
