// Stands in for the AMap SDK type com.amap.api.maps.model.Arc.
package com.amap.api.maps.model;

public class Arc {
}
