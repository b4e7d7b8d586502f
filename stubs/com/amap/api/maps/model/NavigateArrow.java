// Stands in for the AMap SDK type com.amap.api.maps.model.NavigateArrow.
package com.amap.api.maps.model;

public class NavigateArrow {
}
