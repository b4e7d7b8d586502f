// Stands in for the AMap SDK type com.amap.api.maps.model.TileOverlayOptions. Ignored; no tiles are
// fetched.
package com.amap.api.maps.model;

public class TileOverlayOptions {
  /**
   * Ignored here; the AMap SDK loads tiles from this provider's URLs.
   */
  public TileOverlayOptions tileProvider(UrlTileProvider provider) {
    return this;
  }

  public TileOverlayOptions diskCacheEnabled(boolean enabled) {
    return this;
  }

  public TileOverlayOptions diskCacheDir(String dir) {
    return this;
  }

  public TileOverlayOptions diskCacheSize(int size) {
    return this;
  }

  public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
    return this;
  }

  public TileOverlayOptions memCacheSize(int size) {
    return this;
  }

  public TileOverlayOptions zIndex(float z) {
    return this;
  }
}
