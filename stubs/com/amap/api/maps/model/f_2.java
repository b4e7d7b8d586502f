// Stands in for the AMap SDK type com.amap.api.maps.model.f_2.
package com.amap.api.maps.model;

public class f_2 {
}
