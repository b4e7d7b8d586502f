// Stands in for the AMap SDK type com.amap.api.services.geocoder.GeocodeSearch: getFromLocationAsyn
// hands the point to android.location.Geocoder (SharedGeocoder) and posts onRegeocodeSearched to the
// main thread: code 1000 and the first address, or 1900 and no result when the Geocoder finds none.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.SharedGeocoder;

public class GeocodeSearch {
  public static final String AMAP = "autonavi";
  private static final int OK = 1000;
  private static final int FAILED = 1900;
  private final Context context;
  private final Handler main = new Handler(Looper.getMainLooper());
  private OnGeocodeSearchListener listener;

  public GeocodeSearch(Context context) {
    this.context = context;
  }

  public interface OnGeocodeSearchListener {
    void onRegeocodeSearched(RegeocodeResult result, int code);

    void onGeocodeSearched(GeocodeResult result, int code);
  }

  public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
    this.listener = listener;
  }

  public void getFromLocationAsyn(RegeocodeQuery query) {
    main.post(() -> {
      Address found = SharedGeocoder.firstAt(context, query.point.getLatitude(), query.point.getLongitude());
      RegeocodeResult result = found != null ? new RegeocodeResult(new RegeocodeAddress(found)) : null;
      if (listener != null) {
        listener.onRegeocodeSearched(result, result != null ? OK : FAILED);
      }
    });
  }
}
