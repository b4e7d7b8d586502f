// Stands in for the AMap SDK type com.amap.api.maps.model.k, the obfuscated BitmapDescriptorFactory.
package com.amap.api.maps.model;

public class k extends BitmapDescriptorFactory {
}
