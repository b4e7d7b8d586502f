package com.solvotro.common.constant;

public class Constants {
    /** Path of the camera photo read by ChooseImageResultActivityData. */
    public static String photoPath;
}
