/*
 * Carries the alpha, scale and latitude/longitude that applyTransformation writes for a frame; a
 * new instance starts from the values clear() sets.
 */
package com.autonavi.amap.mapcore.animation;

/**
 * The values an animation writes at one point in time. clear() restores the identity: opaque,
 * unscaled, position 0,0.
 */
public class Transformation {
  public float alpha;
  public float scaleX;
  public float scaleY;
  public double latitude;
  public double longitude;

  public Transformation() {
    clear();
  }

  public void clear() {
    alpha = 1.0f;
    scaleX = 1.0f;
    scaleY = 1.0f;
    latitude = 0.0;
    longitude = 0.0;
  }
}
