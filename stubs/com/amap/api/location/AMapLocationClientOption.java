// Stands in for the AMap SDK type com.amap.api.location.AMapLocationClientOption. The mode picks the
// LocationManager providers (GPS, network or both); onceLocationLatest changes nothing here (a once
// client already takes the newest fix it has).
package com.amap.api.location;

public class AMapLocationClientOption {
  AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
  boolean gpsFirst;
  long httpTimeOut = 30000;
  long interval = 2000;
  boolean needAddress = true;
  boolean onceLocation;

  public enum AMapLocationMode {
    Battery_Saving, Device_Sensors, Hight_Accuracy
  }

  public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
    this.mode = mode;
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
