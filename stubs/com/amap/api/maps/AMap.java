// Stands in for the AMap SDK type com.amap.api.maps.AMap (a is its obfuscated name; MapView.getMap()
// makes one a). Holds the camera, the overlays and the listeners of a plain MapView:
// i/addMarker, z/addPolygon, A/addPolyline, D = addTileOverlay (ignored, nothing fetched),
// E = animateCamera (done at once) and l0 = moveCamera, K/getCameraPosition, Q/getMapScreenShot,
// a0/getProjection, d0 = getScalePerPixel (m/px at the target), e0 = getUiSettings,
// D0/setAMapGestureListener, N0/setLocationSource, S0 = setMapType, W0 = setMyLocationEnabled,
// Y0/setMyLocationStyle, c1/setOnCameraChangeListener, f1/i1/j1 = setOnMapClick/MapTouch/MarkerClick.
// After each camera change it posts onCameraChange (a), onCameraChangeFinish (b), then onMapStable.
// A tap (DOWN/UP within touch slop) goes to the touch listener, then to the marker-click listener if
// a marker's icon is hit (true consumes it), else to the map-click listener with the projected point.
// A drag pans the camera while scroll gestures are on.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Overlays;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.c_2;
import com.amap.api.maps.model.e0;
import com.amap.api.maps.model.q0;
import com.amap.api.maps.model.s0;

public class AMap {
  private static final int BACKGROUND = 0xFFF1EFE8;
  private final MapView view;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final com.amap.api.maps.m projection = new com.amap.api.maps.m(this);
  private final Overlays.Screen screen = projection::screen;
  private final Overlays overlays;
  private final UiSettings ui = new UiSettings();
  private final LocationSource.OnLocationChangedListener dot;
  private final int touchSlop;
  private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
  private g_2 cameraListener;
  private c_2 gestureListener;
  private OnMapClickListener clickListener;
  private OnMapTouchListener touchListener;
  private OnMarkerClickListener markerListener;
  private LocationSource source;
  private boolean myLocationEnabled;
  private MyLocationStyle style;
  private LatLng myLocation;
  private float downX;
  private float downY;
  private float lastX;
  private float lastY;
  private boolean moved;
  private boolean panned;

  AMap(MapView view) {
    this.view = view;
    overlays = new Overlays(view::postInvalidate);
    touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    dot = location -> {
      myLocation = new LatLng(location.getLatitude(), location.getLongitude());
      overlays.myLocation(style, myLocation);
    };
  }

  public interface g_2 {
    void a(CameraPosition position);

    void b(CameraPosition position);
  }

  /** a = onCameraChange, b = onCameraChangeFinish, as the screens name them. */
  public interface OnCameraChangeListener extends g_2 {
  }

  public interface m {
    void a(Bitmap bitmap, int status);

    void b(Bitmap bitmap);
  }

  public interface OnMapScreenShotListener extends m {
    void onMapScreenShot(Bitmap bitmap);

    void onMapScreenShot(Bitmap bitmap, int status);

    @Override
    default void a(Bitmap bitmap, int status) {
      onMapScreenShot(bitmap, status);
    }

    @Override
    default void b(Bitmap bitmap) {
      onMapScreenShot(bitmap);
    }
  }

  public interface OnMapClickListener {
    void onMapClick(LatLng point);
  }

  public interface OnMapTouchListener {
    void onTouch(MotionEvent event);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public e0 i(MarkerOptions options) {
    return overlays.marker(options);
  }

  public Marker addMarker(MarkerOptions options) {
    return i(options);
  }

  public q0 z(PolygonOptions options) {
    return overlays.polygon(options);
  }

  public Polygon addPolygon(PolygonOptions options) {
    return z(options);
  }

  public s0 A(PolylineOptions options) {
    return overlays.polyline(options);
  }

  public Polyline addPolyline(PolylineOptions options) {
    return A(options);
  }

  public TileOverlay D(TileOverlayOptions options) {
    return new TileOverlay();
  }

  public void l0(CameraUpdate update) {
    camera = update.apply(camera, width(), height());
    cameraMoved(true);
  }

  public void E(CameraUpdate update) {
    l0(update);
  }

  public CameraPosition getCameraPosition() {
    return camera;
  }

  public CameraPosition K() {
    return getCameraPosition();
  }

  /** Posts a bitmap of the map (view-sized, status 1 = drawn) to both listener methods. */
  public void Q(m listener) {
    main.post(() -> {
      Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
      draw(new Canvas(bitmap));
      listener.b(bitmap);
      listener.a(bitmap, 1);
    });
  }

  public void getMapScreenShot(OnMapScreenShotListener listener) {
    Q(listener);
  }

  public com.amap.api.maps.m a0() {
    return projection;
  }

  public Projection getProjection() {
    return a0();
  }

  public float d0() {
    return (float) (2 * Math.PI * AMapUtils.EARTH_RADIUS * Math.cos(Math.toRadians(camera.a.latitude))
        / Projection.worldSize(camera.b));
  }

  public UiSettings e0() {
    return ui;
  }

  public void D0(c_2 listener) {
    gestureListener = listener;
  }

  public void setAMapGestureListener(AMapGestureListener listener) {
    D0(listener);
  }

  public void N0(k source) {
    setLocationSource(source == null ? null : new LocationSource() {
      @Override
      public void activate(OnLocationChangedListener listener) {
        source.l(listener);
      }

      @Override
      public void deactivate() {
        source.j();
      }
    });
  }

  public void setLocationSource(LocationSource source) {
    if (myLocationEnabled) {
      deactivate();
    }
    this.source = source;
    if (myLocationEnabled) {
      activate();
    }
  }

  public void S0(int type) {
  }

  /** Enabling activates the location source with the dot listener; disabling deactivates it. */
  public void W0(boolean enabled) {
    if (enabled == myLocationEnabled) {
      return;
    }
    myLocationEnabled = enabled;
    if (enabled) {
      activate();
    } else {
      deactivate();
    }
  }

  public void setMyLocationStyle(MyLocationStyle style) {
    this.style = style;
    overlays.myLocation(style, myLocation);
  }

  public void Y0(MyLocationStyle style) {
    setMyLocationStyle(style);
  }

  public void c1(g_2 listener) {
    cameraListener = listener;
  }

  public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    c1(listener);
  }

  public void f1(OnMapClickListener listener) {
    clickListener = listener;
  }

  public void i1(OnMapTouchListener listener) {
    touchListener = listener;
  }

  public void j1(OnMarkerClickListener listener) {
    markerListener = listener;
  }

  private void activate() {
    if (source != null) {
      source.activate(dot);
    }
  }

  private void deactivate() {
    if (source != null) {
      source.deactivate();
    }
    myLocation = null;
    overlays.myLocation(style, null);
  }

  private void cameraMoved(boolean finished) {
    CameraPosition now = camera;
    view.postInvalidate();
    main.post(() -> {
      if (cameraListener != null) {
        cameraListener.a(now);
        if (finished) {
          cameraListener.b(now);
        }
      }
      if (finished && gestureListener != null) {
        gestureListener.e();
      }
    });
  }

  /** Moves the camera by a drag of (dx, dy) px. */
  private void pan(float dx, float dy) {
    double world = Projection.worldSize(camera.b);
    double x = Projection.x(camera.a.longitude) + dx / world;
    double y = Math.max(0, Math.min(1, Projection.y(camera.a.latitude) + dy / world));
    camera = new CameraPosition(new LatLng(Projection.lat(y), Projection.lng(x - Math.floor(x))), camera.b);
    cameraMoved(false);
  }

  private void tap(float x, float y) {
    Marker marker = overlays.markerAt(x, y, screen);
    if (marker != null && markerListener != null && markerListener.onMarkerClick(marker)) {
      return;
    }
    if (clickListener != null) {
      clickListener.onMapClick(projection.latLng(x, y));
    }
  }

  boolean onTouch(MotionEvent event) {
    if (touchListener != null) {
      touchListener.onTouch(event);
    }
    float x = event.getX();
    float y = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = lastX = x;
        downY = lastY = y;
        moved = panned = false;
        break;
      case MotionEvent.ACTION_MOVE:
        moved |= Math.hypot(x - downX, y - downY) > touchSlop;
        if (moved && ui.scrollGestures) {
          pan(lastX - x, lastY - y);
          panned = true;
        }
        lastX = x;
        lastY = y;
        break;
      case MotionEvent.ACTION_UP:
        if (panned) {
          cameraMoved(true);
        } else if (!moved) {
          tap(x, y);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (panned) {
          cameraMoved(true);
        }
        break;
      default:
        break;
    }
    return true;
  }

  /** The view's size, or the screen's before the view is laid out. */
  int width() {
    return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
  }

  int height() {
    return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
  }

  void draw(Canvas canvas) {
    canvas.drawColor(BACKGROUND);
    overlays.draw(canvas, screen);
  }

  void destroy() {
    main.removeCallbacksAndMessages(null);
    overlays.clear();
  }
}
