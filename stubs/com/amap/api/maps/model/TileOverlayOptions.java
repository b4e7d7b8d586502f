// Stands in for the AMap SDK type com.amap.api.maps.model.TileOverlayOptions: c = diskCacheEnabled,
// e = diskCacheSize, o = memoryCacheEnabled, n = memCacheSize. Ignored; no tiles are fetched.
package com.amap.api.maps.model;

public class TileOverlayOptions {
  public TileOverlayOptions tileProvider(UrlTileProvider provider) {
    return this;
  }

  public TileOverlayOptions c(boolean enabled) {
    return this;
  }

  public TileOverlayOptions diskCacheDir(String dir) {
    return this;
  }

  public TileOverlayOptions e(int size) {
    return this;
  }

  public TileOverlayOptions o(boolean enabled) {
    return this;
  }

  public TileOverlayOptions n(int size) {
    return this;
  }

  public TileOverlayOptions zIndex(float z) {
    return this;
  }
}
