// Stands in for the AMap SDK type com.amap.api.maps.model.CrossOverlayOptions.
package com.amap.api.maps.model;

public class CrossOverlayOptions {
}
