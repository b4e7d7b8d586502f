// Stands in for the AMap SDK type com.amap.api.maps.AMap (MapView.getMap() makes one). Holds the
// camera, the overlays and the listeners of a plain MapView. addTileOverlay is ignored (nothing
// fetched), animateCamera is done at once like moveCamera, getScalePerPixel is m/px at the target.
// After each camera change it posts onCameraChange, onCameraChangeFinish, then onMapStable.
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

public class AMap {
  private static final int BACKGROUND = 0xFFF1EFE8;
  private final MapView view;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final Projection projection = new Projection(this);
  private final Overlays.Screen screen = projection::screen;
  private final Overlays overlays;
  private final UiSettings ui = new UiSettings();
  private final LocationSource.OnLocationChangedListener dot;
  private final int touchSlop;
  private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
  private OnCameraChangeListener cameraListener;
  private AMapGestureListener gestureListener;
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

  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);

    void onCameraChangeFinish(CameraPosition position);
  }

  public interface OnMapScreenShotListener {
    void onMapScreenShot(Bitmap bitmap);

    void onMapScreenShot(Bitmap bitmap, int status);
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

  /** Declared for the map-core interfaces; the stand-in never calls them. */
  public interface CancelableCallback {
  }

  public interface InfoWindowAdapter {
  }

  public interface OnIndoorBuildingActiveListener {
  }

  public interface OnMapLoadedListener {
  }

  public interface OnMapLongClickListener {
  }

  public interface OnPOIClickListener {
  }

  public Marker addMarker(MarkerOptions options) {
    return overlays.marker(options);
  }

  public Polygon addPolygon(PolygonOptions options) {
    return overlays.polygon(options);
  }

  public Polyline addPolyline(PolylineOptions options) {
    return overlays.polyline(options);
  }

  public TileOverlay addTileOverlay(TileOverlayOptions options) {
    return new TileOverlay();
  }

  public void moveCamera(CameraUpdate update) {
    camera = update.apply(camera, width(), height());
    cameraMoved(true);
  }

  public void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  public CameraPosition getCameraPosition() {
    return camera;
  }

  /** Posts a bitmap of the map (view-sized, status 1 = drawn) to both listener methods. */
  public void getMapScreenShot(OnMapScreenShotListener listener) {
    main.post(() -> {
      Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
      draw(new Canvas(bitmap));
      listener.onMapScreenShot(bitmap);
      listener.onMapScreenShot(bitmap, 1);
    });
  }

  public Projection getProjection() {
    return projection;
  }

  public float getScalePerPixel() {
    return (float) (2 * Math.PI * AMapUtils.EARTH_RADIUS * Math.cos(Math.toRadians(camera.target.latitude))
        / Projection.worldSize(camera.zoom));
  }

  public UiSettings getUiSettings() {
    return ui;
  }

  public void setAMapGestureListener(AMapGestureListener listener) {
    gestureListener = listener;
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

  /**
   * The type is ignored here, so the map never changes; in the AMap SDK it switches the base map,
   * for example to satellite.
   */
  public void setMapType(int type) {
  }

  /** Enabling activates the location source with the dot listener; disabling deactivates it. */
  public void setMyLocationEnabled(boolean enabled) {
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

  public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    cameraListener = listener;
  }

  public void setOnMapClickListener(OnMapClickListener listener) {
    clickListener = listener;
  }

  public void setOnMapTouchListener(OnMapTouchListener listener) {
    touchListener = listener;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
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
        cameraListener.onCameraChange(now);
        if (finished) {
          cameraListener.onCameraChangeFinish(now);
        }
      }
      if (finished && gestureListener != null) {
        gestureListener.onMapStable();
      }
    });
  }

  /** Moves the camera by a drag of (dx, dy) px. */
  private void pan(float dx, float dy) {
    double world = Projection.worldSize(camera.zoom);
    double x = Projection.x(camera.target.longitude) + dx / world;
    double y = Math.max(0, Math.min(1, Projection.y(camera.target.latitude) + dy / world));
    camera = new CameraPosition(new LatLng(Projection.lat(y), Projection.lng(x - Math.floor(x))), camera.zoom);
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
