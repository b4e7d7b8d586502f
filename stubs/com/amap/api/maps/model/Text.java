// Stands in for the AMap SDK type com.amap.api.maps.model.Text.
package com.amap.api.maps.model;

public class Text {
}
