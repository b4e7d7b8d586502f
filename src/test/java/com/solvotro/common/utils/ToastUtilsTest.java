/*
 * Checks that ToastUtils shows short, long and centred toasts with the right text, duration and
 * gravity, reading the latest toast through Robolectric's ShadowToast after each call.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.Toast;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ToastUtilsTest {

    @Test
    public void toastsShown() {
        ToastUtils.showShortToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtils.showLongToastRes(R.string.to_set);
        // The string resource R.string.to_set must resolve to "去设置" in the default test locale.
        assertEquals("去设置", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ToastUtils.showCenteredToast("居中");
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        // Each of the three calls must show exactly one toast, so no call may show two or skip
        // showing.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
