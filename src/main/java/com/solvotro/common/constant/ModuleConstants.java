/*
 * Per-flavour constants in nested classes; the Sheep tab map is filled once by a static block into
 * a LinkedHashMap, so iteration follows tab order.
 */
package com.solvotro.common.constant;

import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategy;
import com.solvotro.common.agreement.UrlStrategyHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleConstants {

    public static class Sheep {
        /**
         * Bottom tab menu item id (menu/menu_main_tab) -> page URL of that tab (sheep flavour), in tab
         * order. Built from the URL strategy when first used, so the backend host must be chosen by then.
         */
        public static final Map<Integer, String> MAP_TAB_ID_URL = new LinkedHashMap<>();

        static {
            // The strategy supplies host-based URLs once; a later host change leaves the stored
            // URLs as they are.
            UrlStrategy urlStrategy = UrlStrategyHolder.getUrlStrategy();
            MAP_TAB_ID_URL.put(R.id.tab_home, urlStrategy.getHomeUrl());
            MAP_TAB_ID_URL.put(R.id.tab_scan, urlStrategy.getScanUrl());
            MAP_TAB_ID_URL.put(R.id.tab_settings, urlStrategy.getSettingsUrl());
        }
    }
}
