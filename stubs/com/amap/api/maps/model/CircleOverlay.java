// Stands in for the AMap SDK type com.amap.api.maps.model.CircleOverlay.
package com.amap.api.maps.model;

public class CircleOverlay {
}
