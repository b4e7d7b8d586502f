// Stands in for the AMap SDK type com.amap.api.location.AMapLocationListener.
package com.amap.api.location;

public interface AMapLocationListener {
  void onLocationChanged(AMapLocation location);
}
