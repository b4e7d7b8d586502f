// Stands in for the AMap SDK type com.amap.api.maps.UiSettingsDelegate.
package com.amap.api.maps;

public class UiSettingsDelegate {
}
