// Stands in for the AMap SDK type com.amap.api.maps.model.LatLngBounds: a lat/lng box, b = north-east
// and c = south-west corner (both null when built from no points). a is the obfuscated Builder name.
package com.amap.api.maps.model;

public class LatLngBounds {
  public final LatLng b;
  public final LatLng c;

  public LatLngBounds(LatLng southwest, LatLng northeast) {
    this.c = southwest;
    this.b = northeast;
  }

  /** contains: inside or on the edge of the box (no wrap at ±180). */
  public boolean j(LatLng p) {
    return p != null && c != null && p.latitude >= c.latitude && p.latitude <= b.latitude
        && p.longitude >= c.longitude && p.longitude <= b.longitude;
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

    public Builder b(LatLng p) {
      return include(p);
    }

    public LatLngBounds build() {
      if (south > north) {
        return new LatLngBounds(null, null);
      }
      return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public LatLngBounds a() {
      return build();
    }
  }

  public static class a extends Builder {
  }
}
