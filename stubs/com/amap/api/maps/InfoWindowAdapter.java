// Stands in for the AMap SDK type com.amap.api.maps.InfoWindowAdapter.
package com.amap.api.maps;

public class InfoWindowAdapter {
}
