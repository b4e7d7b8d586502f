// Stands in for the AMap SDK type com.amap.api.col.sl3.InfoWindowAdapterManager.
package com.amap.api.col.sl3;

public class InfoWindowAdapterManager {
}
