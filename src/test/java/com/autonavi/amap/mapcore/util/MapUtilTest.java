package com.autonavi.amap.mapcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

  @Test
  @Config(qualifiers = "hdpi")
  public void readsContextValues() {
    Context context = RuntimeEnvironment.getApplication();
    assertNull(MapUtil.readAssetBytes(context, "no/such/asset.bin"));
    // 3 dp at density 1.5 is 4.5 px, truncated.
    assertEquals(4, MapUtil.dipToPx(context, 3));
    assertEquals(3, MapUtil.dipToPx(null, 3));
    assertEquals("1.0", MapUtil.getVersionName(context));
  }

  @Test
  public void singleByteTextIsNonEmptyLatin1WithoutNul() {
    assertTrue(MapUtil.isSingleByteText("caf\u00e9 12"));
    assertFalse(MapUtil.isSingleByteText("\u5730\u56fe"));
    assertFalse(MapUtil.isSingleByteText("a\u0000"));
    assertFalse(MapUtil.isSingleByteText(""));
  }
}
