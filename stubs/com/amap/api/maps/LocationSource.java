// Stands in for the AMap SDK type com.amap.api.maps.LocationSource.
package com.amap.api.maps;

public interface LocationSource {
}
