// Stands in for the AMap SDK type com.amap.api.location.AMapLocationClient: hands on to Android's
// LocationManager (GPS and network providers). startLocation (any thread) first reports the
// newest last-known fix, then the providers' updates, all on the main thread; a once client stops after
// one fix. Errors come as an AMapLocation with code 12 (no location permission), 13 (no provider
// enabled) or 14 (no fix within the option's http timeout; a continuous client keeps listening).
// With needAddress the fix's address comes from android.location.Geocoder (SharedGeocoder).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.core.SharedGeocoder;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
  private static final int ERROR_PERMISSION = 12;
  private static final int ERROR_NO_PROVIDER = 13;
  private static final int ERROR_NO_FIX = 14;
  private final Context context;
  private final LocationManager manager;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final LocationListener updates = this::deliver;
  private final Runnable timeout = () -> report(new AMapLocation(ERROR_NO_FIX, "no location fix"));
  private AMapLocationListener listener;
  private AMapLocationClientOption option = new AMapLocationClientOption();
  private boolean running;

  public AMapLocationClient(Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
  }

  public void setLocationListener(AMapLocationListener listener) {
    this.listener = listener;
  }

  public void setLocationOption(AMapLocationClientOption option) {
    this.option = option;
  }

  public void startLocation() {
    main.post(this::start);
  }

  public void stopLocation() {
    main.post(this::stop);
  }

  public void onDestroy() {
    main.post(() -> {
      stop();
      listener = null;
    });
  }

  private void start() {
    stop();
    if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
      report(new AMapLocation(ERROR_PERMISSION, "location permission missing"));
      return;
    }
    List<String> providers = new ArrayList<>(2);
    for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
      if (manager != null && manager.isProviderEnabled(p)) {
        providers.add(p);
      }
    }
    if (providers.isEmpty()) {
      report(new AMapLocation(ERROR_NO_PROVIDER, "no location provider enabled"));
      return;
    }
    running = true;
    Location best = null;
    for (String p : providers) {
      Location last = manager.getLastKnownLocation(p);
      boolean keepGps = best != null && option.gpsFirst && isGps(best);
      if (last != null && !keepGps && (best == null || last.getTime() > best.getTime())) {
        best = last;
      }
    }
    if (best != null) {
      deliver(best);
      if (!running) {
        return;
      }
    }
    try {
      for (String p : providers) {
        // Fixes come straight from Android's GPS and network providers in this stub, unlike the
        // AMap SDK, which also uses its own network positioning service.
        manager.requestLocationUpdates(p, option.interval, 0f, updates, Looper.getMainLooper());
      }
    } catch (SecurityException e) {
      stop();
      report(new AMapLocation(ERROR_PERMISSION, "location permission missing"));
      return;
    }
    if (best == null) {
      main.postDelayed(timeout, option.httpTimeOut);
    }
  }

  private void stop() {
    running = false;
    main.removeCallbacks(timeout);
    if (manager != null) {
      manager.removeUpdates(updates);
    }
  }

  private boolean granted(String permission) {
    return context.checkPermission(permission, Process.myPid(), Process.myUid())
        == PackageManager.PERMISSION_GRANTED;
  }

  private static boolean isGps(Location fix) {
    return LocationManager.GPS_PROVIDER.equals(fix.getProvider());
  }

  private void deliver(Location fix) {
    if (!running) {
      return;
    }
    main.removeCallbacks(timeout);
    if (option.onceLocation) {
      stop();
    }
    // Address fields come from Android's Geocoder here, while the AMap SDK fills them from its own
    // reverse-geocoding service.
    report(new AMapLocation(fix, option.needAddress
        ? SharedGeocoder.firstAt(context, fix.getLatitude(), fix.getLongitude()) : null));
  }

  private void report(AMapLocation location) {
    if (option.onceLocation && location.getErrorCode() != 0) {
      stop();
    }
    if (listener != null) {
      listener.onLocationChanged(location);
    }
  }
}
