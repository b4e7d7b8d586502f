/*
 * Animation keeps its clock state in mStartTime, mStarted, mEnded and mRepeated. Callers set
 * duration, offset, repeat and fill options first, then call getTransformation once per frame
 * until it returns false. getTransformation works out where the frame sits in the current cycle,
 * fires the listener at the first start and the final end, and lets subclasses write values into a
 * Transformation. reset() or setStartTime() must be called before running it again. A clone gets
 * its own internal Transformation but shares the listener and interpolator objects.
 */
package com.autonavi.amap.mapcore.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Base of the map animations, timed like Android's view Animation: it starts at mStartTime (the
 * first frame's time when unset) plus mStartOffset, runs for mDuration and repeats mRepeatCount
 * more times (a negative count repeats forever). getTransformation turns a frame time into a
 * normalised time, runs it through the interpolator (linear by default) and hands it to
 * applyTransformation.
 */
public class Animation implements Cloneable {

  /**
   * Receives the start and the end of an animation.
   */
  public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
  }

  /**
   * mStartTime value meaning "take the time of the first frame".
   */
  private static final long START_ON_FIRST_FRAME = -1L;

  /**
   * Stays START_ON_FIRST_FRAME until a frame arrives, then grows by mDuration at each repeat.
   */
  protected long mStartTime = START_ON_FIRST_FRAME;
  protected long mStartOffset;
  protected long mDuration;
  /**
   * Before its start the animation applies its first value; after its end, only the frame that
   * ends it applies the last value unless mFillAfter is set.
   */
  protected boolean mFillBefore = true;
  protected boolean mFillAfter = false;
  protected boolean mPrepared;
  protected boolean mStarted;
  protected boolean mEnded;
  /**
   * A count of 0 plays once and 2 plays three cycles.
   */
  protected int mRepeatCount;
  protected Interpolator mInterpolator;
  protected AnimationListener mListener;
  /**
   * The animation that an AnimationSet keeps and runs for this one.
   */
  protected Animation coreAnimation = this;

  /**
   * Counts the extra cycles already started; cleared by reset and setStartTime.
   */
  private int mRepeated;
  private float mScaleFactor = 1.0f;
  /**
   * Receives the values of updateChildren and setInterpolatedTime.
   */
  private Transformation mTransformation = new Transformation();

  /**
   * Writes this animation's values for the interpolated time (0 at the start, 1 at the end) into t.
   * This base animation changes nothing.
   */
  protected void applyTransformation(float interpolatedTime, Transformation t) {
  }

  /**
   * Writes the values for currentTime into t; returns true while more frames follow.
   */
  public boolean getTransformation(long currentTime, Transformation t) {
    // This runs on every frame, so clearing the interpolator falls back to linear on the next
    // frame.
    ensureInterpolator();
    if (mStartTime == START_ON_FIRST_FRAME) {
      mStartTime = currentTime;
    }
    // Example: start time 1000 and offset 200 give a start of 1200.
    final long start = mStartTime + mStartOffset;
    float normalizedTime;
    if (mDuration != 0) {
      // With start 1200 and duration 400, a frame at 1400 gives 0.5, one at 1000 gives -0.5 and
      // one at 1700 gives 1.25.
      normalizedTime = (float) (currentTime - start) / (float) mDuration;
    } else {
      // A zero duration jumps straight from "before" (-1) to "done" (1), which avoids dividing by
      // zero.
      normalizedTime = currentTime < start ? -1.0f : 1.0f;
    }
    // This is taken before clamping, so a frame past the end still counts as expired even though
    // it applies the value 1.
    final boolean expired = normalizedTime >= 1.0f;
    // onAnimationStart fires once, on the first frame at or after the start; frames in the start
    // offset never fire it.
    if (normalizedTime >= 0.0f && !mStarted) {
      mStarted = true;
      if (mListener != null) {
        mListener.onAnimationStart();
      }
    }
    // Values are applied before the start only with fill-before, and past the end only with
    // fill-after or while mEnded is still false. So the frame that ends the animation applies the
    // final value even without fill-after.
    if ((normalizedTime >= 0.0f || mFillBefore) && (normalizedTime <= 1.0f || mFillAfter || !mEnded)) {
      // Clamping keeps the interpolator input in 0..1; for example, 1.25 becomes 1 and -0.5
      // becomes 0.
      normalizedTime = Math.max(0.0f, Math.min(normalizedTime, 1.0f));
      applyTransformation(mInterpolator.getInterpolation(normalizedTime), t);
    }
    if (!expired) {
      return true;
    }
    // A negative count never ends; otherwise it keeps cycling until mRepeated reaches
    // mRepeatCount.
    if (mRepeatCount < 0 || mRepeated < mRepeatCount) {
      mRepeated++;
      // The next cycle starts where this one ended; the start offset is not waited for again.
      mStartTime += mDuration;
      return true;
    }
    // onAnimationEnd fires once; later frames return false without calling it again.
    if (!mEnded) {
      mEnded = true;
      if (mListener != null) {
        mListener.onAnimationEnd();
      }
    }
    return false;
  }

  /**
   * As getTransformation(long, Transformation), recording the scale factor of the frame.
   */
  public boolean getTransformation(long currentTime, Transformation t, float scaleFactor) {
    // The factor is only stored, for getScaleFactor; this class does not use it in the
    // transformation.
    mScaleFactor = scaleFactor;
    return getTransformation(currentTime, t);
  }

  public float getScaleFactor() {
    return mScaleFactor;
  }

  /**
   * Marks the animation ready to run; a set first hands its properties to its children here.
   */
  public void prepareChildren() {
    mPrepared = true;
  }

  /**
   * Returns the animation to its state before the first frame; the next frame sets the start time.
   */
  public void reset() {
    // Offset, duration, fill flags, interpolator and listener are kept, so the same setup can run
    // again.
    mPrepared = false;
    mStarted = false;
    mEnded = false;
    mRepeated = 0;
    mStartTime = START_ON_FIRST_FRAME;
  }

  /**
   * Advances the animation to currentTime.
   */
  public void updateChildren(long currentTime) {
    // The values land in the private mTransformation, so callers get the clock and listener
    // effects but not the values.
    getTransformation(currentTime, mTransformation);
  }

  /**
   * Applies the values for an interpolated time directly, bypassing the clock.
   */
  public void setInterpolatedTime(float interpolatedTime) {
    applyTransformation(interpolatedTime, mTransformation);
  }

  public void setStartTime(long startTime) {
    mStartTime = startTime;
    // Unlike reset, this leaves mPrepared as it is.
    mStarted = false;
    mEnded = false;
    mRepeated = 0;
  }

  public long getStartTime() {
    return mStartTime;
  }

  /**
   * Delays the start by offset milliseconds more.
   */
  public void applyOffset(long offset) {
    // Offsets add up: calling with 100 and then 50 delays the start by 150.
    mStartOffset += offset;
  }

  /**
   * The time this animation waits before its own duration begins.
   */
  public long getChildrenDuration() {
    return mStartOffset;
  }

  public void setDuration(long durationMillis) {
    mDuration = durationMillis;
  }

  public long getDuration() {
    return mDuration;
  }

  /**
   * Time from the start until the last repeat ends; Long.MAX_VALUE when it repeats forever.
   */
  public long getMaxDuration() {
    if (mRepeatCount < 0) {
      return Long.MAX_VALUE;
    }
    // Example: offset 100, duration 400 and repeat count 2 give 100 + 400 * 3 = 1300.
    return mStartOffset + mDuration * (mRepeatCount + 1);
  }

  public void setFillBefore(boolean fillBefore) {
    mFillBefore = fillBefore;
  }

  public boolean isFillBefore() {
    return mFillBefore;
  }

  public void setFillAfter(boolean fillAfter) {
    mFillAfter = fillAfter;
  }

  public boolean isFillAfter() {
    return mFillAfter;
  }

  public void setRepeatCount(int repeatCount) {
    mRepeatCount = repeatCount;
  }

  public void setInterpolator(Interpolator interpolator) {
    mInterpolator = interpolator;
  }

  /**
   * Gives the animation a linear interpolator if it has none.
   */
  protected void ensureInterpolator() {
    if (mInterpolator == null) {
      mInterpolator = new LinearInterpolator();
    }
  }

  public void setAnimationListener(AnimationListener listener) {
    mListener = listener;
  }

  public boolean hasStarted() {
    return mStarted;
  }

  public boolean hasEnded() {
    return mEnded;
  }

  /**
   * Whether running this animation changes a transformation; true unless a subclass says otherwise.
   */
  public boolean isChanged() {
    return true;
  }

  @Override
  public Animation clone() throws CloneNotSupportedException {
    // super.clone copies fields shallowly, so the listener and interpolator are shared with the
    // original.
    final Animation clone = (Animation) super.clone();
    // A fresh Transformation keeps the clone from writing into the original's values.
    clone.mTransformation = new Transformation();
    // Only a self-pointing core is redirected to the clone; a core that points elsewhere stays
    // shared.
    if (coreAnimation == this) {
      clone.coreAnimation = clone;
    }
    return clone;
  }
}
