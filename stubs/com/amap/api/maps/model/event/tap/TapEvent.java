// Stands in for the AMap SDK type com.amap.api.maps.model.event.tap.TapEvent.
package com.amap.api.maps.model.event.tap;

public class TapEvent {
}
