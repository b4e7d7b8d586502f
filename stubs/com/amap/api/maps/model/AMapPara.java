// Stands in for the AMap SDK type com.amap.api.maps.model.AMapPara: the polygon line-join kind.
package com.amap.api.maps.model;

public class AMapPara {
  public enum LineJoinType {
    LineJoinRound
  }
}
