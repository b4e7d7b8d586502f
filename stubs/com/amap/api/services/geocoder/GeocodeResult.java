// Stands in for the AMap SDK type com.amap.api.services.geocoder.GeocodeResult (forward geocoding is
// never asked for, so none is made).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
