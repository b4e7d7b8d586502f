// Stands in for the AMap SDK type com.amap.api.maps.model.Circle.
package com.amap.api.maps.model;

public class Circle {
}
