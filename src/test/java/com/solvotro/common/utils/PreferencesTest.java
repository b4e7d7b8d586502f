/*
 * Checks that values written through SpUtils and PreferenceUtils can be read back, and that
 * SearchHistoryUtils keeps a short account history with the newest entry first. Both tests run
 * against the shared preferences of BaseApplication under Robolectric, so each test clears or
 * overwrites the keys it reads.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvotro.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PreferencesTest {

    @Test
    public void preferencesPersist() {
        SpUtils.saveSelectedHost("http://127.0.0.1:8080");
        SpUtils.setFlag18(42, true);
        SpUtils.setVideoPlayed(2, true);
        PreferenceUtils.putString("phoneno", "13800000000");
        PreferenceUtils.putInt("count", 3);
        assertEquals("http://127.0.0.1:8080", SpUtils.getSelectedHost());
        // The flag set by setFlag18(42, true) is read back under the literal key "a1842", which
        // pins down how the key is built from the number.
        assertTrue(SpUtils.getBoolean("a1842", false));
        assertTrue(SpUtils.isVideoPlayed(2));
        // Only video 2 was marked, so video 1 must still report the false default.
        assertFalse(SpUtils.isVideoPlayed(1));
        assertEquals("13800000000", PreferenceUtils.getString("phoneno", ""));
        assertEquals(3, PreferenceUtils.getInt("count", 0));
        PreferenceUtils.remove("phoneno");
        assertEquals("", PreferenceUtils.getString("phoneno", ""));
    }

    @Test
    public void accountHistoryKeepsFiveNewestFirst() {
        // Clears history left by an earlier test so the order checks below start from an empty
        // list.
        SpUtils.removeKey(SpUtils.KEY_SEARCH_HISTORY);
        for (String account : new String[]{"a", "b", "c", "d", "e", "f"}) {
            SearchHistoryUtils.addHistory(account);
        }
        // After a to f the list holds only the five newest, f, e, d, c, b, with a dropped; adding
        // d again moves it to the front without a second copy, giving d, f, e, c, b.
        SearchHistoryUtils.addHistory("d");
        // The empty string must be ignored, since the expected list below still has five entries
        // and no blank one.
        SearchHistoryUtils.addHistory("");
        assertEquals(Arrays.asList("d", "f", "e", "c", "b"), SearchHistoryUtils.getHistory());
        SearchHistoryUtils.removeHistory("e");
        assertEquals(Arrays.asList("d", "f", "c", "b"), SearchHistoryUtils.getHistory());
    }
}
