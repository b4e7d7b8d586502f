// Stands in for the AMap SDK type com.amap.api.maps.model.BitmapDescriptor: a marker icon bitmap.
// Compared by identity. Transient: the app's Gson models hold descriptors and must skip their state.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
  final transient Bitmap bitmap;

  BitmapDescriptor(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
