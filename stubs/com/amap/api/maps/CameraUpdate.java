// Stands in for the AMap SDK type com.amap.api.maps.CameraUpdate.
package com.amap.api.maps;

public class CameraUpdate {
}
