/*
 * Declares what a host of Animation objects accepts: starting one with an AnimationListener,
 * adding, applying and removing updates, and pivot, duration, reset and enabled settings.
 */
package com.autonavi.amap.mapcore.overlay;

import com.autonavi.amap.mapcore.animation.Animation;

public interface IAnimationHost {

  void startUpdate(Animation update, Animation.AnimationListener callback);

  void setPivot(float x, float y);

  void setDuration(int duration);

  void reset();

  void setEnabled(boolean gestureEnabled);

  void addUpdate(Animation update);

  void applyUpdate(Animation update);

  void removeUpdate(Animation update);

}
