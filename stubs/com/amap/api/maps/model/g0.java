// Stands in for the AMap SDK type com.amap.api.maps.model.g0.
package com.amap.api.maps.model;

public class g0 {
}
