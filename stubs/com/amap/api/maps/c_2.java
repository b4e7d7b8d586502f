// Stands in for the AMap SDK type com.amap.api.maps.c_2, the obfuscated AMapUtils.
package com.amap.api.maps;

public class c_2 extends AMapUtils {
}
