// Stands in for the AMap SDK type com.amap.api.maps.MapConfig.
package com.amap.api.maps;

public class MapConfig {
}
