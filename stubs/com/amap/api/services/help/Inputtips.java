// Stands in for the AMap SDK type com.amap.api.services.help.Inputtips: requestInputtipsAsyn hands the
// keyword to android.location.Geocoder (SharedGeocoder, getFromLocationName, up to 10 places) and posts
// the tips to the listener on the main thread: code 1000, or 1900 and a null list when the Geocoder fails.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import com.amap.api.services.core.SharedGeocoder;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
  private static final int OK = 1000;
  private static final int FAILED = 1900;
  private static final int MAX_TIPS = 10;
  private final Context context;
  private final InputtipsQuery query;
  private final Handler main = new Handler(Looper.getMainLooper());
  private InputtipsListener listener;

  public Inputtips(Context context, InputtipsQuery query) {
    this.context = context;
    this.query = query;
  }

  public interface InputtipsListener {
    void onGetInputtips(List<Tip> tips, int code);
  }

  public void setInputtipsListener(InputtipsListener listener) {
    this.listener = listener;
  }

  public void requestInputtipsAsyn() {
    Geocoder geocoder = SharedGeocoder.of(context);
    try {
      if (Build.VERSION.SDK_INT >= 33) {
        geocoder.getFromLocationName(query.keyword, MAX_TIPS, new Geocoder.GeocodeListener() {
          @Override
          public void onGeocode(List<Address> found) {
            post(found, OK);
          }

          @Override
          public void onError(String message) {
            post(null, FAILED);
          }
        });
      } else {
        // Below API 33 the Geocoder lookup blocks the calling thread and only the callback is
        // posted, whereas the SDK's requestInputtipsAsyn returns at once.
        post(geocoder.getFromLocationName(query.keyword, MAX_TIPS), OK);
      }
    } catch (Exception e) {
      post(null, FAILED);
    }
  }

  private void post(List<Address> found, int code) {
    List<Tip> tips = found != null ? new ArrayList<>() : null;
    if (found != null) {
      for (Address a : found) {
        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        LatLonPoint point = a.hasLatitude() && a.hasLongitude()
            ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
        tips.add(new Tip(a.getFeatureName() != null ? a.getFeatureName() : line, line, point));
      }
    }
    main.post(() -> {
      if (listener != null) {
        listener.onGetInputtips(tips, code);
      }
    });
  }
}
