/*
 * Looks up resources by id or by name and picks the theme color for the current app configuration.
 * String lookups use BaseApplication.appContext, while drawable lookups by name use the
 * AppContextHolder context.
 */
package com.solvotro.common.utils;

import android.content.Context;

import com.solvotro.base.BaseApplication;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class ResourceUtils {

    private static final String LAUNCHER_ICON_NAME = "ic_launcher";
    private static final String SPLASH_BACKGROUND_NAME = "splash_backgroup";

    public static ArrayList<String> getStringList(int id) {
        // Copies into an ArrayList so callers get a resizable list rather than the fixed-size
        // Arrays.asList view.
        return new ArrayList<>(Arrays.asList(BaseApplication.appContext.getResources().getStringArray(id)));
    }

    public static String getString(@androidx.annotation.StringRes int resId) {
        return BaseApplication.appContext.getString(resId);
    }

    private static int getDrawableId(String resourceName) {
        Context context = AppContextHolder.getContext();
        // getIdentifier returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    public static int getLauncherIconRes() {
        return getDrawableId(LAUNCHER_ICON_NAME);
    }

    public static int getSplashBackgroundRes() {
        return getDrawableId(SPLASH_BACKGROUND_NAME);
    }

    /**
     * Flags are tested in the order shown and the first true one wins; with none set, the fox
     * color is returned. The result is a color resource id, not a color value.
     */
    public static int getThemeColor() {
        if(AppConfig.getInstance().isFox()){
            return R.color.color_fox;
        }
        if(AppConfig.getInstance().isKenfeng()){
            return R.color.color_kenfeng;
        }
        if(AppConfig.getInstance().isDonkey()){
            return R.color.color_donkey;
        }
        if(AppConfig.getInstance().isPotato()){
            return R.color.color_potato;
        }
        if(AppConfig.getInstance().isGarlic()){
            return R.color.color_garlic;
        }
        if(AppConfig.getInstance().isMushroom()){
            return R.color.color_mushroom;
        }
        if(AppConfig.getInstance().isDemoX()){
            return R.color.color_demox;
        }
        return R.color.color_fox;
    }
}
