// Stands in for the AMap SDK type com.amap.api.maps.model.ArcOptions.
package com.amap.api.maps.model;

public class ArcOptions {
}
