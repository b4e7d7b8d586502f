// Stands in for the AMap SDK type com.amap.api.maps.model.TileOverlayOptions: c = diskCacheEnabled,
// e = diskCacheSize, o = memoryCacheEnabled, n = memCacheSize. Only held; no tiles are fetched.
package com.amap.api.maps.model;

public class TileOverlayOptions {
  UrlTileProvider provider;
  boolean diskCache;
  String diskCacheDir;
  int diskCacheSize;
  boolean memoryCache;
  int memoryCacheSize;
  float zIndex;

  public TileOverlayOptions tileProvider(UrlTileProvider provider) {
    this.provider = provider;
    return this;
  }

  public TileOverlayOptions c(boolean enabled) {
    diskCache = enabled;
    return this;
  }

  public TileOverlayOptions diskCacheDir(String dir) {
    diskCacheDir = dir;
    return this;
  }

  public TileOverlayOptions e(int size) {
    diskCacheSize = size;
    return this;
  }

  public TileOverlayOptions o(boolean enabled) {
    memoryCache = enabled;
    return this;
  }

  public TileOverlayOptions n(int size) {
    memoryCacheSize = size;
    return this;
  }

  public TileOverlayOptions zIndex(float z) {
    zIndex = z;
    return this;
  }
}
