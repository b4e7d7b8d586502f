/*
 * Fades alpha linearly from fromAlpha to toAlpha, writing the result into the Transformation on
 * each frame.
 */
package com.autonavi.amap.mapcore.animation;

public class AlphaAnimation extends Animation {
  private float fromAlpha = 0.0F;
  private float toAlpha = 1.0F;

  public AlphaAnimation(float fromAlpha, float toAlpha, float pivotXValue, float pivotXValue1, float pivotYValue) {
    this.fromAlpha = fromAlpha;
    this.toAlpha = toAlpha;
  }

  @Override
  protected void applyTransformation(float tickCount, Transformation t) {
    // Example: from 0.2 to 1.0 at time 0.5 gives 0.2 + 0.8 × 0.5 = 0.6.
    t.alpha = (fromAlpha + (toAlpha - fromAlpha) * tickCount);
  }
}
