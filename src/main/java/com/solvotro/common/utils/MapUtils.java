/*
 * Static helpers for map display: the midpoint of two coordinates, rounding to a number of decimal
 * places, converting area from square metres to mu, colour scales keyed on altitude or ratio, and
 * a line-segment intersection test. The methods share no state and do not call one another.
 */
package com.solvotro.common.utils;

import android.graphics.Color;

import com.amap.api.maps.model.LatLng;

import java.math.BigDecimal;

/**
 * @note: 高德地图转换工具
 */
public class MapUtils {
    public static LatLng midpoint(LatLng l1, LatLng l2) {
        // Averages latitude and longitude separately; for example, (30, 120) and (32, 122) give
        // (31, 121).
        return new LatLng((l1.latitude + l2.latitude) / 2, (l1.longitude + l2.longitude) / 2);
    }


    /**
     * 将数值保留小数点的特定位数(四舍五入) 例如:保留2位小数后
     * 7.2500000->7.25
     * 7.2712->7.27
     *
     * @param number
     * @param place
     * @return
     */
    public static double roundTo(double number, int place) {
        // A place of 0 is treated as 2, so whole-number rounding is not possible; roundTo(7.2712,
        // 0) gives 7.27.
        if (place == 0)
            place = 2;
        // new BigDecimal(double) keeps the exact binary value, so a value stored just below a
        // half, such as 2.675, rounds down to 2.67 even with HALF_UP.
        BigDecimal b = new BigDecimal(number);
        double d = b.setScale(place, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return d;
    }

    /**
     * 根据海拔高低显示不同的颜色
     *
     * @param h 海拔高度
     * @return
     */
    public static int heightColor(int h) {
        int color;
        // Thresholds are tested from highest down, so each band covers its limit up to the next
        // limit; for example, 2400 fails 2700 and 2500 and matches 2300. Anything below 1900,
        // including negative values, takes the last colour.
        if (h >= 2700) {
            color = Color.parseColor("#FF5C00");
        } else if (h >= 2500) {
            color = Color.parseColor("#FF8E00");
        } else if (h >= 2300) {
            color = Color.parseColor("#FFCCA7");
        } else if (h >= 2100) {
            color = Color.parseColor("#FDFF9F");
        } else if (h >= 1900) {
            color = Color.parseColor("#8DC881");
        } else {
            color = Color.parseColor("#B0D3FE");
        }
        return color;
    }

    /**
     * 将面积由平方米换算为亩
     *
     * @param meit
     * @return
     */
    public static double convertUnit(double meit) {
        double i;
        // Divides by 666.66 square metres per mu; for example, 1333.32 gives 2.0.
        i = meit / 666.66;
        return i;
    }

    /**
     * 根据比率显示不同的颜色
     *
     * @param ratio 比率
     * @return
     */
    public static int ratioColor(double ratio) {
        int color;
        // Bands include their lower bound: 0.3 takes the second branch and 0.29 the third.
        // Negative ratios fall through to the last colour.
        if (ratio >= 0.45) {
            // 深蓝
            color = Color.parseColor("#003BB0");
        } else if (ratio >= 0.3) {
            // 绿色
            color = Color.parseColor("#2FF406");
        } else if (ratio >= 0.2) {
            // 浅绿
            color = Color.parseColor("#29CC7A");
        } else if (ratio >= 0.1) {
            // 紫色
            color = Color.parseColor("#F463D4");
        } else {
            // 红色
            color = Color.parseColor("#B12408");
        }
        return color;
    }


    /**
     * 判断两条线段是否相交
     *
     * @param p_x1
     * @param p_y1
     * @param p_x2
     * @param p_y2
     * @param p_x3
     * @param p_y3
     * @param p_x4
     * @param p_y4
     * @return
     */
    public static boolean segmentsIntersect(double p_x1, double p_y1,
                                            double p_x2, double p_y2, double p_x3, double p_y3, double p_x4,
                                            double p_y4) {
        // Quick rejection test: if the two segments' bounding boxes are separate on x or on y, the
        // segments cannot meet. The strict < comparisons let boxes that only touch go on to the
        // next test.
        if (Math.max(p_x1, p_x2) < Math.min(p_x3, p_x4)
                || Math.max(p_y1, p_y2) < Math.min(p_y3, p_y4)
                || Math.max(p_x3, p_x4) < Math.min(p_x1, p_x2)
                || Math.max(p_y3, p_y4) < Math.min(p_y1, p_y2)) {
            // 1.快速排斥试验
            return false;
        } else if (((p_x3 - p_x1) * (p_y2 - p_y1) - (p_y3 - p_y1)
                * (p_x2 - p_x1))
                * ((p_x4 - p_x1) * (p_y2 - p_y1) - (p_y4 - p_y1)
                * (p_x2 - p_x1)) > 0
                || ((p_x1 - p_x3) * (p_y4 - p_y3) - (p_y1 - p_y3)
                * (p_x4 - p_x3))
                * ((p_x2 - p_x3) * (p_y4 - p_y3) - (p_y2 - p_y3)
                * (p_x4 - p_x3)) > 0) {
            // 2.跨立试验
            return false;
        } else {
            // Reached when neither segment has both endpoints strictly on the same side of the
            // other segment's line, judged by the sign of the cross products. A zero product means
            // an endpoint lies on the line, so segments that touch, or that are collinear and
            // overlap, return true.
            return true;
        }
    }
}
