// Stands in for the AMap SDK type com.amap.api.maps.model.MarkerDelegateOptions.
package com.amap.api.maps.model;

public class MarkerDelegateOptions {
}
