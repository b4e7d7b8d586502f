/*
 * Checks that PooledString reuses instances: recycle clears the text and returns the object to the
 * pool, and the next obtain hands that same object back with the new text and a positive
 * timestamp.
 */
package com.autonavi.base.ae.gmap.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PooledStringTest {

  @Test
  public void recycledInstanceIsHandedOutAgain() {
    PooledString first = PooledString.obtain("a");
    first.recycle();
    assertNull(first.text);

    PooledString again = PooledString.obtain("b");
    assertSame(first, again);
    assertEquals("b", again.text);
    assertTrue(again.timestamp > 0);
    // The pool is empty again, so a new instance is made.
    assertNotSame(again, PooledString.obtain("c"));
  }
}
