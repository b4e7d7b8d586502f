package com.solvotro.base.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solvotro.base.BaseApplication;
import com.solvotro.base.activity.ActivityStack;
import com.solvotro.base.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppContextHolderTest {

    @Test
    public void followsTheActivityInFront() {
        assertSame(BaseApplication.appContext, AppContextHolder.getAppContext());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        ActivityStack.getInstance().addActivity(first.get());
        ActivityStack.getInstance().addActivity(second.get());
        assertSame(second.get(), AppContextHolder.getInstance().getCurrentActivity());
        assertSame(second.get(), ActivityStack.getInstance().currentActivity());

        ActivityUtils.finishActivity(second.get());
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        ActivityStack.getInstance().removeActivity(second.get());
        assertSame(first.get(), ActivityStack.getInstance().currentActivity());
        assertNull(AppContextHolder.getInstance().getCurrentActivity());
        first.pause().resume();
        assertSame(first.get(), AppContextHolder.getInstance().getCurrentActivity());
        assertSame(first.get(), AppContextHolder.getInstance().getCurrentContext());
        ActivityStack.getInstance().removeActivity(first.get());
    }
}
