/*
 * Checks which toolbar and bottom-navigation strategies each flavour gets and how they react to
 * page URLs. start simulates a fresh process: it sets appCode, rebuilds the URL strategy and
 * clears the cached statics of both providers, so the next getStrategy picks again. The toolbar is
 * attached to a FrameLayout layer and puts at most one view there per updateTitle. Only URLs
 * matching AppConfig.mainPagePattern count as main pages, so other pages get no toolbar view or a
 * hidden navigation bar.
 */
package com.solvotro.common.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategy;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.strategy.tab.BaseNavigationView;
import com.solvotro.common.strategy.tab.NavigationStrategyProvider;
import com.solvotro.common.strategy.toolbar.BaseToolBar;
import com.solvotro.common.strategy.toolbar.DefaultToolBar;
import com.solvotro.common.strategy.toolbar.ToolBarStrategyProvider;
import com.solvotro.common.ui.view.MyToolBar;
import com.solvotro.common.ui.view.SwitchScanMsgToolBar;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The flavour (appCode) picks the main screen's toolbar, bottom navigation and switch button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MainStrategiesTest {
    private FragmentActivity activity;
    private WebView webView;
    /**
     * This is the layer the toolbar strategy adds its view to, and start replaces it each time so
     * that no view from an earlier flavour stays.
     */
    private FrameLayout layer;
    private UrlStrategy urls;

    @Before
    public void setUp() {
        AppConfig.getInstance().host = "http://127.0.0.1:8080";
        // Main pages are URLs ending in /h5/home, /h5/scan or /h5/settings, while "/h5/detail"
        // matches none and serves as the non-main page.
        AppConfig.getInstance().mainPagePattern = "/h5/(home|scan|settings)$";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(activity, null);
    }

    @After
    public void tearDown() throws Exception {
        // The provider statics outlive this test class, so they are picked again for the app's own
        // settings_app_code before appCode is cleared.
        start(RuntimeEnvironment.getApplication().getString(R.string.settings_app_code)); // later tests start as the app does
        AppConfig.getInstance().appCode = null;
        AppConfig.getInstance().mainPagePattern = null;
    }

    /** A fresh process of flavour appCode: the providers pick their strategy on first use. */
    private BaseToolBar start(String appCode) throws Exception {
        AppConfig.getInstance().appCode = appCode;
        urls = UrlStrategyHolder.Factory.createStrategy();
        for (Field f : new Field[]{ToolBarStrategyProvider.class.getDeclaredField("toolBar"),
                NavigationStrategyProvider.class.getDeclaredField("baseNavigationViewStrategy")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        BaseToolBar toolBar = ToolBarStrategyProvider.Companion.getStrategy();
        layer = new FrameLayout(activity);
        // The toolbar gets the activity, the web view it loads URLs into, and the layer that holds
        // its view.
        toolBar.attach(activity, webView, layer);
        return toolBar;
    }

    private View shownOn(BaseToolBar toolBar, String url) {
        toolBar.updateTitle(url, "标题");
        // updateTitle replaces its view rather than stacking another, and getChildAt(0) gives null
        // when the page got no toolbar.
        assertTrue(layer.getChildCount() <= 1);
        return layer.getChildAt(0);
    }

    @Test
    public void sheepHasTheBluetoothToolBarAndBottomTabs() throws Exception {
        BaseToolBar toolBar = start("sheep");
        List<String> tabs = AppConfig.getInstance().getListMainTab();
        // The second main tab is the scan page, where sheep shows the scan toolbar with its switch
        // hidden and the title set.
        SwitchScanMsgToolBar bar = (SwitchScanMsgToolBar) shownOn(toolBar, tabs.get(1));
        assertEquals(View.GONE, bar.getSwitchView().getVisibility());
        assertEquals("标题", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        // updateLeftMessage writes into tv_left of the DefaultToolBar's own MyToolBar.
        toolBar.updateLeftMessage("耳标读卡器");
        TextView left = ((DefaultToolBar) toolBar).getMyToolBar().findViewById(R.id.tv_left);
        assertEquals("耳标读卡器", left.getText().toString());

        // BottomNavigationView needs a Material theme on its context, supplied here by wrapping
        // the activity with style_theme_fox.
        BottomNavigationView navView = new BottomNavigationView(new ContextThemeWrapper(activity, R.style.style_theme_fox));
        navView.inflateMenu(R.menu.menu_main_tab);
        BaseNavigationView nav = NavigationStrategyProvider.Companion.getStrategy();
        nav.bind(navView, webView);
        // A finished page that matches a tab selects that tab, and a page outside mainPagePattern
        // hides the navigation bar.
        nav.onPageFinished(tabs.get(1));
        assertEquals(R.id.tab_scan, navView.getSelectedItemId());
        nav.onPageFinished(urls.getBaseUrl() + "/h5/detail");
        assertEquals(View.GONE, navView.getVisibility());
    }

    @Test
    public void otherFlavoursBuildTheirToolBarOnMainPagesOnly() throws Exception {
        String home = "http://127.0.0.1:8080/h5/home";
        // scan variant and potato: the scan bar, its switch button shown only on request (potato's sign-in state)
        SwitchScanMsgToolBar scan = (SwitchScanMsgToolBar) shownOn(start("frog"), home);
        assertEquals(View.GONE, scan.getSwitchView().getVisibility());
        BaseToolBar potato = start("potato");
        SwitchScanMsgToolBar camera = (SwitchScanMsgToolBar) shownOn(potato, home);
        potato.onSwitchChanged(true);
        camera.getSwitchView().performClick();
        // Loading the URL strategy's scan URL into the web view shows that the switch both became
        // visible and acted on the click.
        assertEquals(urls.getScanUrl(), webView.getUrl());

        BaseToolBar pig = start("pig");
        MyToolBar network = (MyToolBar) shownOn(pig, home);
        // pig shows MyToolBar with the network-connected text on main pages and no view at all on
        // the detail page.
        assertEquals("网络已连接", ((TextView) network.findViewById(R.id.tv_left)).getText().toString());
        assertEquals(null, shownOn(pig, urls.getBaseUrl() + "/h5/detail"));

        MyToolBar garlic = (MyToolBar) shownOn(start("garlic"), home);
        assertEquals(View.GONE, garlic.findViewById(R.id.tv_left).getVisibility());
        // garlic hides tv_left, and its rl_my button loads the settings URL into the web view.
        garlic.findViewById(R.id.rl_my).performClick();
        assertEquals(urls.getSettingsUrl(), webView.getUrl());
    }
}
