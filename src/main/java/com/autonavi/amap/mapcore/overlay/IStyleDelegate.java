/*
 * Exposes style getters for colors, size levels, mode, clickability, scale, rotation, opacity and
 * alpha, plus setters for visibility and z-index level.
 */
package com.autonavi.amap.mapcore.overlay;

public interface IStyleDelegate {

  void setVisible(boolean visible);

  void setZIndexLevel(int level);

  int getStrokeColor();

  int getFillColor();

  int getWidthLevel();

  int getHeightLevel();

  int getMode();

  boolean isClickable();

  float getScale();

  float getRotation();

  float getOpacity();

  float getAlpha();

}
