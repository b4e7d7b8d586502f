// Stands in for the AMap SDK type com.amap.api.maps.model.Projection.
package com.amap.api.maps.model;

public class Projection {
}
