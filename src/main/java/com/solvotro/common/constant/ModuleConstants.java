package com.solvotro.common.constant;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleConstants {

    public static class Sheep {
        /** Bottom tab menu item id -> page URL of that tab (sheep flavour); filled by the tab setup. */
        public static final Map<Integer, String> MAP_TAB_ID_URL = new LinkedHashMap<>();
    }
}
