// Stands in for the AMap SDK type com.amap.api.maps.AMapOptions.
package com.amap.api.maps;

public class AMapOptions {
}
