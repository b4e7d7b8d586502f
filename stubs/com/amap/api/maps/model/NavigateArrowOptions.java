// Stands in for the AMap SDK type com.amap.api.maps.model.NavigateArrowOptions.
package com.amap.api.maps.model;

public class NavigateArrowOptions {
}
