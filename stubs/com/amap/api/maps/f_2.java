// Stands in for the AMap SDK type com.amap.api.maps.f_2, the obfuscated CameraUpdateFactory.
package com.amap.api.maps;

public class f_2 extends CameraUpdateFactory {
}
