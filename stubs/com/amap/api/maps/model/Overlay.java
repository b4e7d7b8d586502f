// Stands in for the AMap SDK type com.amap.api.maps.model.Overlay.
package com.amap.api.maps.model;

public class Overlay {
}
