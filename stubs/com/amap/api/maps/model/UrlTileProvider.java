// Stands in for the AMap SDK type com.amap.api.maps.model.UrlTileProvider: names the URL of each tile.
// The stand-in map fetches no tiles.
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
  final int width;
  final int height;

  public UrlTileProvider(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public abstract URL getTileUrl(int x, int y, int zoom);
}
