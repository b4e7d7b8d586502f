/*
 * Runs one screen built on BaseActivity through its whole life under Robolectric and checks what
 * the base class adds. It covers the theme taken from AppConfig, the font scale held at 1 when the
 * device asks for 1.3, the title bar with its right action and back row, registration in
 * ActivityStack, and the loading dialog. TitledActivity supplies only a layout and a title. The
 * single test sets the config before building the screen, then drives clicks and the lifecycle in
 * that order.
 */
package com.solvotro.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvotro.base.activity.ActivityStack;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The activity frame: flavour theme, title bar, activity stack, loading dialog, font scale 1. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen of the app as the frame sees it: the title bar layout and a title with a right text. */
    public static class TitledActivity extends BaseActivity {
        /**
         * Counts presses on the right title text, so the test can see that the listener handed to
         * initTitleBar really ran.
         */
        int rightClicks;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_title_bar);
            // Comes after setContentView, because the title bar views that initViews fills belong
            // to this layout.
            initComponent();
        }

        @Override
        protected void initViews() {
            // Title, right text and right-click listener; the test reads these back from tv_title
            // and tv_right and clicks tv_right once.
            initTitleBar("标题", "更多", v -> rightClicks++);
        }

        @Override
        protected void setListener() {
        }

        @Override
        protected void initData() {
        }

        /**
         * Gives the test one entry point to the protected showLoading and dismissLoading.
         */
        void loading(boolean show) {
            if (show) showLoading(); else dismissLoading();
        }
    }

    @Test
    public void startsWithFlavourThemeAndTitleBar() {
        // Set before the activity is built, as the theme is applied at creation; the color_base
        // check below expects this flavour's colour.
        AppConfig.getInstance().themeResId = R.style.style_theme_fox;
        // Asks for a larger font, which the frame must bring back to 1 in the activity's
        // configuration, as checked below.
        RuntimeEnvironment.setFontScale(1.3f);
        // setup runs create, start and resume, so the returned activity is already the top of
        // ActivityStack.
        ActivityController<TitledActivity> controller = Robolectric.buildActivity(TitledActivity.class).setup();
        TitledActivity activity = controller.get();

        // Reads color_base from the applied theme; 0 is only the fallback for a missing attribute,
        // and recycle releases the array afterwards.
        TypedArray ta = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.color_base});
        assertEquals(ContextCompat.getColor(activity, R.color.color_fox), ta.getColor(0, 0));
        ta.recycle();
        assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);

        assertEquals("标题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TextView right = activity.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(1, activity.rightClicks);
        // ivBack is a field of the base class; a non-null drawable shows the back icon was set.
        assertNotNull(activity.ivBack.getDrawable());
        assertSame(activity, ActivityStack.getInstance().currentActivity());

        activity.loading(true);
        // The loading dialog is the latest dialog shown, and the same instance is checked again
        // after dismissLoading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.loading),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        activity.loading(false);
        assertFalse(dialog.isShowing());

        // The back row finishes the activity; isFinishing turns true at once, before any lifecycle
        // step runs.
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
        // Only after destroy is the activity expected to have left ActivityStack, so it is no
        // longer the current one.
        controller.pause().stop().destroy();
        assertFalse(activity == ActivityStack.getInstance().currentActivity());
    }
}
