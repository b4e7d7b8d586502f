/*
 * Interpolates the X and Y scale linearly between the from and to values and writes them into the
 * Transformation's scaleX and scaleY.
 */
package com.autonavi.amap.mapcore.animation;

public class ScaleAnimation extends Animation {
  private float pivotX;
  private float pivotY;
  private float fromScaleX;
  private float fromScaleY;
  private float toScaleX;
  private float toScaleY;

  public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    fromScaleX = fromX;
    toScaleX = toX;
    fromScaleY = fromY;
    toScaleY = toY;
    pivotX = 0.0f;
    pivotY = 0.0f;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    float sx = 1.0f;
    float sy = 1.0f;

    // An axis whose from and to are both 1 stays exactly 1. Otherwise, going from 0.5 to 1.5 at
    // time 0.5 gives 1.0.
    if (fromScaleX != 1.0f || toScaleX != 1.0f) {
      sx = fromScaleX + (toScaleX - fromScaleX) * interpolatedTime;
    }
    if (fromScaleY != 1.0f || toScaleY != 1.0f) {
      sy = fromScaleY + (toScaleY - fromScaleY) * interpolatedTime;
    }

    t.scaleX = sx;
    t.scaleY= sy;
  }
}
