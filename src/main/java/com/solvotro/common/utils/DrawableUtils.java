/*
 * Sets a view's background to a new GradientDrawable built from a fill colour, either one corner
 * radius or per-corner radii, and an optional stroke. Each call replaces the view's existing
 * background, and nothing is cached or shared between calls.
 */
package com.solvotro.common.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class DrawableUtils {

    /**
     * 設置實心背景邊框
     * @param v                  view
     * @param stroke_radius      圓角
     * @param color              顏色
     */
    public static void setSolidBackground(View v, float stroke_radius, int color) {
        // Each call creates its own drawable, so changing one view's background later does not
        // affect any other view.
        GradientDrawable GradientDrawable = new GradientDrawable();
        GradientDrawable.setColor(color);  // 實心色
        GradientDrawable.setCornerRadius(stroke_radius);// 圓角幅度
        v.setBackground(GradientDrawable);
    }

    /**
     * 設置邊框背景
     *
     * @param v            view
     * @param radius       圓角
     * @param stroke_width 邊框大小
     * @param strokeColor  邊框顏色
     * @param background_color 實心色
     */
    public static void setBorderBackground(View v, float radius, int stroke_width, int strokeColor, int background_color) {
        GradientDrawable GradientDrawable = new GradientDrawable();
        GradientDrawable.setColor(background_color);  // 實心色
        GradientDrawable.setCornerRadius(radius);// 圓角幅度
        // setStroke takes the width in whole pixels, so callers must convert dp values and round
        // them first.
        GradientDrawable.setStroke(stroke_width, strokeColor);// 邊框大小、邊框顏色
        v.setBackground(GradientDrawable);
    }

    public static void setRadiiBackground(View v, float[] radii, int color) {
        GradientDrawable GradientDrawable = new GradientDrawable();
        GradientDrawable.setColor(color);
        // setCornerRadii expects eight values, an x and y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. For example, {8,8,8,8,0,0,0,0} rounds
        // only the top corners.
        GradientDrawable.setCornerRadii(radii);//  八个角的行度
        v.setBackground(GradientDrawable);
    }

    public static void setRadiiBorderBackground(View v, float[] radii, int stroke_width, int strokeColor, int color) {
        GradientDrawable GradientDrawable = new GradientDrawable();
        GradientDrawable.setColor(color);
        GradientDrawable.setCornerRadii(radii);//  八个角的行度
        GradientDrawable.setStroke(stroke_width, strokeColor);
        v.setBackground(GradientDrawable);
    }

}
