// Stands in for the AMap SDK type com.amap.api.maps.model.TextOptions.
package com.amap.api.maps.model;

public class TextOptions {
}
