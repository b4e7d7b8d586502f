/*
 * Checks the map animation classes against time: interpolated alpha, scale and position values
 * written into a Transformation, listener start and end counts, start offsets, fill before and
 * after, one repeat, and an AnimationSet that shifts and lengthens its children. Every case drives
 * getTransformation with absolute millisecond times, and the first call fixes the start time that
 * later times are measured from. A true return means the animation still runs and false means it
 * has ended.
 */
package com.autonavi.amap.mapcore.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
  /**
   * Tolerance for float comparisons of interpolated values.
   */
  private static final float EPS = 1e-4f;

  /** Counts listener calls. */
  private static class Calls implements Animation.AnimationListener {
    int starts;
    int ends;

    @Override
    public void onAnimationStart() {
      starts++;
    }

    @Override
    public void onAnimationEnd() {
      ends++;
    }
  }

  @Test
  public void alphaRunsFromFirstFrameToEndAndTellsListener() {
    AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f, 0f, 0f, 0f);
    alpha.setDuration(100);
    Calls calls = new Calls();
    alpha.setAnimationListener(calls);
    Transformation t = new Transformation();

    // The first call at 1000 sets the start time, so elapsed time is 0 and alpha is the start
    // value 0.2.
    assertTrue(alpha.getTransformation(1000, t));
    assertEquals(0.2f, t.alpha, EPS);
    assertTrue(alpha.getTransformation(1050, t));
    // 1050 is half of the 100 ms duration: 0.2 + 0.5 × (1.0 − 0.2) = 0.6.
    assertEquals(0.6f, t.alpha, EPS);
    // 1130 is past the end at 1100, so the value clamps to 1.0, false is returned and the listener
    // hears the end once.
    assertFalse(alpha.getTransformation(1130, t));
    assertEquals(1.0f, t.alpha, EPS);
    assertTrue(alpha.hasEnded());
    assertEquals(1, calls.starts);
    assertEquals(1, calls.ends);

    // Past the end nothing is written unless the animation fills after.
    Transformation later = new Transformation();
    later.alpha = 0.5f;
    assertFalse(alpha.getTransformation(1200, later));
    assertEquals(0.5f, later.alpha, EPS);
    // Turning fill-after on after the end is enough: the next frame writes the end value 1.0
    // again, but the end is not reported a second time.
    alpha.setFillAfter(true);
    alpha.getTransformation(1300, later);
    assertEquals(1.0f, later.alpha, EPS);
    assertEquals(1, calls.ends);
  }

  @Test
  public void offsetFillBeforeAndRepeat() {
    AlphaAnimation alpha = new AlphaAnimation(0f, 1f, 0f, 0f, 0f);
    alpha.setDuration(100);
    // With the first frame at 0 the offset moves the first cycle to 50–150, and the one repeat
    // adds a second cycle from 150 to 250.
    alpha.applyOffset(50);
    alpha.setRepeatCount(1);
    Transformation t = new Transformation();

    // Before the offset has passed, fill-before writes the start value 0 while hasStarted stays
    // false.
    assertTrue(alpha.getTransformation(0, t));
    assertEquals(0f, t.alpha, EPS);
    assertFalse(alpha.hasStarted());
    assertTrue(alpha.getTransformation(75, t));
    // 75 is 25 ms into the first cycle: 25 / 100 = 0.25.
    assertEquals(0.25f, t.alpha, EPS);
    // First cycle ends at 150 and the repeat follows on at once.
    assertTrue(alpha.getTransformation(150, t));
    assertTrue(alpha.getTransformation(200, t));
    // 200 is 50 ms into the repeat, which restarts from 0, so alpha is 0.5.
    assertEquals(0.5f, t.alpha, EPS);
    // 250 ends the second cycle, so false is returned.
    assertFalse(alpha.getTransformation(250, t));
    assertTrue(alpha.hasEnded());

    AlphaAnimation late = new AlphaAnimation(0f, 1f, 0f, 0f, 0f);
    late.setDuration(100);
    late.applyOffset(50);
    late.setFillBefore(false);
    Transformation untouched = new Transformation();
    late.getTransformation(0, untouched);
    // Without fill-before the early frame leaves the Transformation as it was, and a new
    // Transformation's alpha is 1.
    assertEquals(1f, untouched.alpha, EPS);
  }

  @Test
  public void scaleAndPositionFollowTime() {
    ScaleAnimation scale = new ScaleAnimation(0.5f, 2f, 1f, 1f);
    scale.setDuration(200);
    Transformation t = new Transformation();
    scale.getTransformation(0, t);
    scale.getTransformation(100, t);
    // At 100 of 200 ms scaleX is 0.5 + 0.5 × (2 − 0.5) = 1.25; scaleY stays 1 because it runs from
    // 1 to 1.
    assertEquals(1.25f, t.scaleX, EPS);
    assertEquals(1f, t.scaleY, EPS);

    PositionAnimation move = new PositionAnimation(new LatLng(20, 120));
    move.setStartPoint(new LatLng(10, 100));
    move.setDuration(400);
    move.getTransformation(0, t);
    move.getTransformation(100, t);
    // A quarter of 400 ms: latitude 10 + 0.25 × 10 = 12.5 and longitude 100 + 0.25 × 20 = 105, and
    // currentLatitude holds the same value as the written latitude.
    assertEquals(12.5, t.latitude, 1e-6);
    assertEquals(105, t.longitude, 1e-6);
    assertEquals(12.5, move.currentLatitude, 1e-6);
    move.getTransformation(400, t);
    assertEquals(20, t.latitude, 1e-6);
    assertEquals(120, t.longitude, 1e-6);
  }

  @Test
  public void setRunsChildrenWithItsOffsetAndAddedDuration() {
    AnimationSet set = new AnimationSet(true);
    AlphaAnimation alpha = new AlphaAnimation(0f, 1f, 0f, 0f, 0f);
    alpha.setDuration(100);
    ScaleAnimation scale = new ScaleAnimation(1f, 3f, 1f, 1f);
    scale.setDuration(200);
    set.addAnimation(alpha);
    set.addAnimation(scale);
    // Added to each child's own duration: 200 and 300 ms.
    set.setDuration(100);
    // Every child starts 50 ms after the first frame.
    set.applyOffset(50);
    Calls calls = new Calls();
    set.setAnimationListener(calls);
    Transformation t = new Transformation();

    // At the first frame the 50 ms offset has not passed, so the children show their start values
    // and no start is reported.
    assertTrue(set.getTransformation(1000, t));
    assertEquals(0f, t.alpha, EPS);
    assertEquals(1f, t.scaleX, EPS);
    assertEquals(0, calls.starts);
    assertEquals(1000, set.getStartTime());

    assertTrue(set.getTransformation(1150, t));
    assertEquals(0.5f, t.alpha, EPS);
    // 1150 is 100 ms after the children start at 1050: alpha is 100 / 200 = 0.5 and scale is 1 + 2
    // × 100 / 300.
    assertEquals(1f + 2f / 3f, t.scaleX, EPS);
    assertEquals(1, calls.starts);

    assertTrue(set.getTransformation(1300, t));
    // At 1300 the 200 ms alpha has ended, but scale, at 250 of 300 ms, still runs, so the set
    // reports no end yet.
    assertEquals(1f + 2f * 250f / 300f, t.scaleX, EPS);
    assertTrue(alpha.hasEnded());
    assertEquals(0, calls.ends);

    // At 1350 the scale child reaches its 300 ms, the set ends and reports its single end.
    assertFalse(set.getTransformation(1350, t));
    assertEquals(3f, t.scaleX, EPS);
    assertEquals(1, calls.ends);
  }
}
