/*
 * Maps a null string to "" and returns any other string unchanged.
 */
package com.evrera.pay.util;

public class StringUtil {
    private StringUtil() {}
    
    public static String nullToEmpty(String str) {
        if(str==null){
            str = "";
        }
        return str;
    }
}
