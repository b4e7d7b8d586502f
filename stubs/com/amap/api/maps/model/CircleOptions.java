// Stands in for the AMap SDK type com.amap.api.maps.model.CircleOptions.
package com.amap.api.maps.model;

public class CircleOptions {
}
