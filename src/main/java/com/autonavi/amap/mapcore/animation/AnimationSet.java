/*
 * Groups child animations and drives them as one animation. Setters on the set record in mFlags
 * which properties were set, and prepareChildren pushes those values into each child.
 * prepareChildren runs lazily on the first getTransformation, and it adds the set's duration to
 * each child's duration. On each frame, getTransformation has every child write into the caller's
 * Transformation and combines their results. It fires the set's listener once on start, and again
 * whenever the all-ended state changes. addAnimation derives mStartOffset and mLastEnd from the
 * children's durations and marks the cached isChanged answer as stale.
 */
package com.autonavi.amap.mapcore.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation set is a grouping of animations that defines an overall animation.
 *
 * 动画集合是一个组定义一个整体动画的动画。
 */
public class AnimationSet extends Animation {

  /**
   * These FLAG_*_SET bits mark which setters were called on the set, and prepareChildren copies
   * only those properties to the children.
   */
  private static final int FLAG_FILL_BEFORE_SET = 0x1;
  private static final int FLAG_FILL_AFTER_SET = 0x2;
  private static final int FLAG_REPEAT_SET = 0x4;
  private static final int FLAG_DURATION_SET = 0x8;
  private static final int FLAG_INTERPOLATOR_SET = 0x10;
  private static final int FLAG_START_TIME_SET = 0x20;
  /**
   * These two bits instead record whether any added child reported fill-after or fill-before.
   * isFillAfter and isFillBefore return them, and addAnimation only ever sets them.
   */
  private static final int FLAG_FILL_AFTER = 0x40;
  private static final int FLAG_FILL_BEFORE = 0x80;

  /**
   * Holds all the bits above. It starts empty, so nothing is copied to the children until the
   * constructor or a setter sets a bit.
   */
  private int mFlags = 0;

  private ArrayList<Animation> mAnimations = new ArrayList<Animation>();
  /**
   * Scratch object that getTransformation clears once per child. clone gives each copy its own
   * instance.
   */
  private Transformation mTempTransformation = new Transformation();

  /**
   * Latest end time among the children, taken as duration plus children duration. It is used to
   * back-compute mStartOffset while no explicit start time is set.
   */
  private long mLastEnd;

  /**
   * mDirty marks that children were added since isChanged last recomputed, and mChanged caches
   * that method's answer.
   */
  private boolean mDirty;
  private boolean mChanged;
  /**
   * @param shareInterpolator 子动画是否共用本集合的 Interpolator
   */
  public AnimationSet(boolean shareInterpolator) {
    // The interpolator bit comes from the constructor argument, so passing true makes
    // prepareChildren hand the set's interpolator to every child.
    setFlag(FLAG_INTERPOLATOR_SET, shareInterpolator);
    // Writes mStartTime directly instead of calling setStartTime. FLAG_START_TIME_SET therefore
    // stays clear, and addAnimation keeps deriving the offset from the children.
    resetStartTime();
  }

  private void resetStartTime() {
    mStartTime = 0L;
  }

  private void setFlag(int mask, boolean value) {
    if (value) {
      mFlags |= mask;
    } else {
      mFlags &= ~mask;
    }
  }

  /**
   * 把集合上设置过的属性传给每个子动画，并准备这些子动画。
   */
  @Override
  public void prepareChildren() {
    super.prepareChildren();
    final boolean durationSet = (mFlags & FLAG_DURATION_SET) == FLAG_DURATION_SET;
    final boolean fillAfterSet = (mFlags & FLAG_FILL_AFTER_SET) == FLAG_FILL_AFTER_SET;
    final boolean fillBeforeSet = (mFlags & FLAG_FILL_BEFORE_SET) == FLAG_FILL_BEFORE_SET;
    final boolean repeatSet = (mFlags & FLAG_REPEAT_SET) == FLAG_REPEAT_SET;
    final boolean interpolatorSet = (mFlags & FLAG_INTERPOLATOR_SET) == FLAG_INTERPOLATOR_SET;
    final boolean isStartTimeSet = (mFlags & FLAG_START_TIME_SET) == FLAG_START_TIME_SET;
    // Called only when the interpolator will be copied to the children below.
    if (interpolatorSet) {
      ensureInterpolator();
    }

    // Fields are read into locals once, so every child receives the same values.
    final ArrayList<Animation> children = mAnimations;
    final int count = children.size();
    final long startOffset = mStartOffset;
    final boolean fillBefore = mFillBefore;
    final boolean fillAfter = mFillAfter;
    final int repeatCount = mRepeatCount;
    final Interpolator interpolator = mInterpolator;
    final long duration = mDuration;
    for (int i = 0; i < count; i++) {
      Animation child = children.get(i);
      if (isStartTimeSet) {
        // Children receive the set's mStartOffset as their start time, not mStartTime.
        child.setStartTime(startOffset);
      }
      if (fillBeforeSet) {
        child.setFillBefore(fillBefore);
      }
      if (fillAfterSet) {
        child.setFillAfter(fillAfter);
      }
      if (repeatSet) {
        child.setRepeatCount(repeatCount);
      }
      if (interpolatorSet) {
        child.setInterpolator(interpolator);
      }
      if (durationSet) {
        // Adds rather than replaces: a 300 ms child in a set with duration 200 ends up at 500 ms.
        child.setDuration(child.getDuration() + duration);
      }

      // Recurses, so nested sets also push their own settings down to their children.
      child.prepareChildren();
    }
  }

  @Override
  public void reset() {
    super.reset();
  }

  /**
   * 把当前时间传给自身和所有子动画
   * @param currentTime 当前时间
   */
  @Override
  public void updateChildren(long currentTime) {
    // The base class records the time for the set first; then every child, including nested sets,
    // gets the same time.
    super.updateChildren(currentTime);
    final ArrayList<Animation> children = mAnimations;
    final int count = children.size();

    for (int i = 0; i < count; i++) {
      children.get(i).updateChildren(currentTime);
    }
  }

  /**
   * 把插值时间传给所有子动画。
   */
  @Override
  public void setInterpolatedTime(float interpolatedTime) {
    // Only forwards the value; the set itself does not record it.
    final ArrayList<Animation> children = mAnimations;
    final int count = children.size();

    for (int i = 0; i < count; i++) {
      children.get(i).setInterpolatedTime(interpolatedTime);
    }
  }


  /**
   * 标记该属性已设置（prepareChildren 时传给子动画），并更新 mLastEnd。
   * @param startTime
   */
  @Override
  public void setStartTime(long startTime) {
    mFlags |= FLAG_START_TIME_SET;
    super.setStartTime(startTime);
    // Computed after the base setter runs. Example: duration 500 and offset 200 give mLastEnd 700.
    mLastEnd = mDuration + mStartOffset;
  }

  /**
   * 标记该属性已设置，prepareChildren 时传给子动画。
   *
   * @param fillBefore
   */
  @Override
  public void setFillBefore(boolean fillBefore) {
    mFlags |= FLAG_FILL_BEFORE_SET;
    super.setFillBefore(fillBefore);
  }

  /**
   * 标记该属性已设置，prepareChildren 时传给子动画。
   *
   * @param fillAfter
   */
  @Override
  public void setFillAfter(boolean fillAfter) {
    mFlags |= FLAG_FILL_AFTER_SET;
    super.setFillAfter(fillAfter);
  }

  /**
   * 标记该属性已设置，prepareChildren 时传给子动画。
   *
   * @param repeatCount 动画的重复次数。
   */
  @Override
  public void setRepeatCount(int repeatCount) {
    mFlags |= FLAG_REPEAT_SET;
    super.setRepeatCount(repeatCount);
  }

  /**
   * 标记该属性已设置，prepareChildren 时加到子动画上。
   *
   * @param durationMillis
   */
  @Override
  public void setDuration(long durationMillis) {
    mFlags |= FLAG_DURATION_SET;
    super.setDuration(durationMillis);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMaxDuration() {
    // Returns the largest getMaxDuration among the children, or 0 for an empty set; the set's own
    // mDuration is not included. Walking the list in reverse does not change the maximum.
    long max = 0;
    final int count = mAnimations.size();
    final ArrayList<Animation> children = mAnimations;

    for (int i = count - 1; i >= 0; --i) {
      final long duration = children.get(i).getMaxDuration();

      if (duration > max) {
        max = duration;
      }
    }

    return max;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void applyOffset(long offset) {
    // Shifts the set and then each child by the same offset, so their timing relative to each
    // other is kept.
    super.applyOffset(offset);

    final int count = mAnimations.size();
    final ArrayList<Animation> children = mAnimations;

    for (int i = 0; i < count; i++) {
      children.get(i).applyOffset(offset);
    }
  }

  /**
   * @return true 如果加入过 isFillBefore() 为 true 的子动画。
   */
  @Override
  public boolean isFillBefore() {
    // Reads the bit derived from the children, so calling setFillBefore on the set itself does not
    // change this result.
    return (mFlags & FLAG_FILL_BEFORE) == FLAG_FILL_BEFORE;
  }

  /**
   * @return true 如果加入过 isFillAfter() 为 true 的子动画。
   */
  @Override
  public boolean isFillAfter() {
    return (mFlags & FLAG_FILL_AFTER) == FLAG_FILL_AFTER;
  }

  /**
   * 给这个集合添加一个动画。
   *
   * @param animation 要添加的动画。
   */
  public void addAnimation(com.autonavi.amap.mapcore.animation.Animation animation) {
    // Stores the argument's coreAnimation rather than the argument, so getAnimations and all
    // per-frame calls work on the core object.
    mAnimations.add(animation.coreAnimation);

    // Fill bits are sticky: once any child had fill set, later additions cannot clear them.
    if ((mFlags & FLAG_FILL_AFTER) == 0) {
      if (animation.coreAnimation.isFillAfter()) {
        mFlags |= FLAG_FILL_AFTER;
      }
    }

    if ((mFlags & FLAG_FILL_BEFORE) == 0) {
      if (animation.coreAnimation.isFillBefore()) {
        mFlags |= FLAG_FILL_BEFORE;
      }
    }

    // With an explicit start time, only mLastEnd is refreshed, from the set's own duration and
    // offset.
    if ((mFlags & FLAG_START_TIME_SET) == FLAG_START_TIME_SET) {
      mLastEnd = mDuration + mStartOffset;
    } else {
      // Otherwise the offset follows the children. Example with set duration 100 and no nested
      // durations: a first child of 300 ms gives offset 300 and mLastEnd 400. A second child of
      // 500 ms gives mLastEnd max(400, 500) = 500 and offset 400, and a third of 200 ms leaves
      // both unchanged.
      if (mAnimations.size() == 1) {
        mStartOffset = animation.coreAnimation.getDuration() + animation.coreAnimation.getChildrenDuration();
        mLastEnd = mDuration + mStartOffset;
      } else {
        mLastEnd = Math.max(mLastEnd, animation.coreAnimation.getDuration() + animation.coreAnimation.getChildrenDuration());
        mStartOffset = mLastEnd - mDuration;
      }
    }
    // Forces the next isChanged call to ask the children again.
    mDirty = true;
  }

  /**
   * 清除这个集合的动画。
   */
  public void clearAnimations() {
    // Only empties the list; the fill bits, mStartOffset and mLastEnd keep their values.
    mAnimations.clear();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getChildrenDuration() {
    final ArrayList<Animation> children = mAnimations;
    final int count = children.size();
    long rc = 0;

    // With an explicit start time the set reports its own offset; otherwise it reports the largest
    // child value, which is 0 when there are no children.
    final boolean isStartTimeSet = (mFlags & FLAG_START_TIME_SET) == FLAG_START_TIME_SET;
    if (isStartTimeSet) {
      rc = mStartOffset;
    } else {
      for (int i = 0; i < count; i++) {
        rc = Math.max(rc, children.get(i).getChildrenDuration());
      }
    }

    return rc;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AnimationSet clone() throws CloneNotSupportedException {
    // super.clone copies fields shallowly, so the list and scratch object are replaced and each
    // child is cloned. The copy therefore shares no children with this set.
    final AnimationSet clone = (AnimationSet) super.clone();
    clone.mTempTransformation = new Transformation();
    clone.mAnimations = new ArrayList<Animation>();

    final int count = mAnimations.size();
    final ArrayList<Animation> animations = mAnimations;
    final ArrayList<Animation> newAnimations = clone.mAnimations;

    for (int i = 0; i < count; i++) {
      newAnimations.add(animations.get(i).clone());
    }

    return clone;
  }

  /**
   * 获取动画列表。这不是动画列表的副本，所以修改动画
   * 列表应该小心谨慎。
   *
   * @return animation list 集合
   */
  public List<Animation> getAnimations() {
    return mAnimations;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getStartTime() {
    // Returns the earliest child start time. An empty set returns Long.MAX_VALUE, and the set's
    // own mStartTime is ignored.
    long startTime = Long.MAX_VALUE;
    final int count = mAnimations.size();
    final ArrayList<Animation> children = mAnimations;

    for (int i = 0; i < count; i++) {
      Animation child = children.get(i);
      startTime = Math.min(startTime, child.getStartTime());
    }

    return startTime;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean getTransformation(long currentTime, Transformation t) {
    // Preparing lazily on the first frame lets setters called before it still reach the children.
    if (!mPrepared) {
      prepareChildren();
    }
    boolean hasEnded = false;

    final int count = mAnimations.size();
    final ArrayList<Animation> children = mAnimations;
    final Transformation temp = mTempTransformation;

    // t is cleared once, and every child then writes into that same t in reverse list order,
    // scaled by getScaleFactor().
    t.clear();
    boolean more = false;
    boolean started = false;
    // ended starts true and is cleared by any child that has not ended, so an empty set counts as
    // ended.
    boolean ended = true;

    for (int i = count - 1; i >= 0; --i) {
      final Animation child = children.get(i);

      temp.clear();
      // The child call comes before || more, so it still runs for every child after more is
      // already true.
      more = child.getTransformation(currentTime, t, getScaleFactor()) || more;
      if (!started && child.hasStarted()) {
        started = true;
      }

      if (!child.hasEnded()) {
        ended = false;
      }
    }

    // Listener exceptions are caught and printed, so a failing callback does not stop this frame's
    // result from being returned.
    try {
      // Checking mStarted makes onAnimationStart fire only once.
      if (started && !mStarted) {
        if (mListener != null) {
          mListener.onAnimationStart();
        }
        mStarted = true;
      }

      // onAnimationEnd fires whenever the children's combined ended state differs from the stored
      // one, and the stored state is then updated.
      if (ended != mEnded) {
        if (mListener != null) {
          mListener.onAnimationEnd();
        }
        mEnded = ended;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // Returns true while at least one child asked for more frames; an empty set returns false.
    hasEnded = !more;
    return !hasEnded;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isChanged() {
    // Recomputed only after addAnimation has set mDirty. Between additions the cached value is
    // returned, and it starts as false.
    if (mDirty) {
      mChanged = false;
      mDirty = false;

      final ArrayList<Animation> children = mAnimations;
      final int count = children.size();

      for (int i = 0; i < count; i++) {
        // Stops at the first child that reports a change.
        if (children.get(i).isChanged()) {
          mChanged = true;
          break;
        }
      }
    }

    return mChanged;
  }
}
