// Stands in for the AMap SDK type com.amap.api.maps.UiSettings.
package com.amap.api.maps;

public class UiSettings {
}
