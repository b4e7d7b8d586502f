// Stands in for the AMap SDK type com.amap.api.location.AMapLocationClientOption. The only mode,
// Hight_Accuracy, uses both LocationManager providers (GPS and network), so the mode changes nothing
// here; nor does onceLocationLatest (a once client already takes the newest fix it has).
package com.amap.api.location;

public class AMapLocationClientOption {
  boolean gpsFirst;
  long httpTimeOut = 30000;
  long interval = 2000;
  boolean needAddress = true;
  boolean onceLocation;

  /**
   * Only Hight_Accuracy exists here, unlike the AMap SDK, which also offers Battery_Saving and
   * Device_Sensors.
   */
  public enum AMapLocationMode {
    Hight_Accuracy
  }

  public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
    return this;
  }

  public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
    this.gpsFirst = gpsFirst;
    return this;
  }

  public AMapLocationClientOption setHttpTimeOut(long millis) {
    this.httpTimeOut = millis;
    return this;
  }

  public AMapLocationClientOption setInterval(long millis) {
    this.interval = millis;
    return this;
  }

  public AMapLocationClientOption setNeedAddress(boolean needAddress) {
    this.needAddress = needAddress;
    return this;
  }

  public AMapLocationClientOption setOnceLocation(boolean once) {
    this.onceLocation = once;
    return this;
  }

  public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
    return this;
  }
}
