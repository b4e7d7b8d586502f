// Stands in for the AMap SDK type com.amap.api.maps.model.LatLngBounds: a lat/lng box by its north-east
// and south-west corners (both null when built from no points).
package com.amap.api.maps.model;

public class LatLngBounds {
  public final LatLng northeast;
  public final LatLng southwest;

  public LatLngBounds(LatLng southwest, LatLng northeast) {
    this.southwest = southwest;
    this.northeast = northeast;
  }

  /** Inside or on the edge of the box (no wrap at ±180). */
  public boolean contains(LatLng p) {
    return p != null && southwest != null && p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
        && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
  }

  public static class Builder {
    private double south = Double.POSITIVE_INFINITY;
    private double west = Double.POSITIVE_INFINITY;
    private double north = Double.NEGATIVE_INFINITY;
    private double east = Double.NEGATIVE_INFINITY;

    public Builder include(LatLng p) {
      if (p != null) {
        south = Math.min(south, p.latitude);
        north = Math.max(north, p.latitude);
        west = Math.min(west, p.longitude);
        east = Math.max(east, p.longitude);
      }
      return this;
    }

    public LatLngBounds build() {
      if (south > north) {
        return new LatLngBounds(null, null);
      }
      return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
  }
}
