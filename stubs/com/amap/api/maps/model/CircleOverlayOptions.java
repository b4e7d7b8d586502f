// Stands in for the AMap SDK type com.amap.api.maps.model.CircleOverlayOptions.
package com.amap.api.maps.model;

public class CircleOverlayOptions {
}
