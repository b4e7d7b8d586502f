// Stands in for the AMap SDK type com.amap.api.maps.model.a.
package com.amap.api.maps.model;

public class a {
}
