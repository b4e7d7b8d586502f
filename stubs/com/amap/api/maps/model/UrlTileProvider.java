// Stands in for the AMap SDK type com.amap.api.maps.model.UrlTileProvider: names the URL of each tile.
// The stand-in map fetches no tiles.
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
  /**
   * Ignored here; AMap keeps them as the tile size.
   */
  public UrlTileProvider(int width, int height) {
  }

  public abstract URL getTileUrl(int x, int y, int zoom);
}
