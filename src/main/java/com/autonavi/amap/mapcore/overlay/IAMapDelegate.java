/*
 * Declares the operations a map implementation exposes. It adds overlays such as markers,
 * polylines, polygons, circles, text, tiles and particles, and every add method except
 * addTileOverlay returns a model object. It also covers setting, adding and removing event
 * listeners, moving and animating the camera, and style, language, traffic, indoor and location
 * settings. Its OpenGL surface callbacks share the signatures of GLSurfaceView.Renderer. Many
 * methods declare the checked android.os.RemoteException, so callers must catch or rethrow it; the
 * others do not.
 */
package com.autonavi.amap.mapcore.overlay;

import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnIndoorBuildingActiveListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnPOIClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapConfig;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.listener.OnAnimationListener;
import com.amap.api.maps.listener.OnCameraMoveListener;
import com.amap.api.maps.listener.OnMapDoubleClickListener;
import com.amap.api.maps.listener.OnMapDrawListener;
import com.amap.api.maps.listener.OnMapFinishListener;
import com.amap.api.maps.listener.OnMapGestureListener;
import com.amap.api.maps.listener.OnMapPoiListener;
import com.amap.api.maps.listener.OnMapRotateListener;
import com.amap.api.maps.listener.OnMapScaleListener;
import com.amap.api.maps.listener.OnMapStatusListener;
import com.amap.api.maps.model.Arc;
import com.amap.api.maps.model.ArcOptions;
import com.amap.api.maps.model.CameraHolder;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CircleOverlay;
import com.amap.api.maps.model.CircleOverlayOptions;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.CrossOverlayOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MapObject;
import com.amap.api.maps.model.MapStyleOptions;
import com.amap.api.maps.model.MapSurface;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerDelegateOptions;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.Overlay;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.RegionOverlay;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileOverlaySource;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.maps.model.particle.ParticleOverlay;
import com.amap.api.maps.model.particle.ParticleOverlayOptions;
import com.autonavi.amap.mapcore.DPoint;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图处理类
 */
public interface IAMapDelegate {

  /**
   * Returns a CrossOverlay. Unlike the other add methods it is named addLayer and declares no
   * RemoteException.
   */
  CrossOverlay addLayer(CrossOverlayOptions layerOptions);

  /**
   * The language is passed as a bare int; no constants for it are declared here.
   */
  void setMapLanguage(int lan);

  Projection getProjection();

  /**
   * Twelve listener kinds each have a set method plus add and remove methods: camera change,
   * camera move, map loaded, click, long click, touch, marker click, rotate, scale, gesture, map
   * POI and indoor building. The POI-click, draw, status, animation, finish and double-click
   * listeners only have a set method.
   */
  void setOnCameraChangeListener(OnCameraChangeListener listener) throws RemoteException;

  MapConfig getMapConfig();

  void setOnMapLoadedListener(OnMapLoadedListener listener) throws RemoteException;

  Arc addArc(ArcOptions arcOptions) throws RemoteException;

  void setOnPoiClickListener(OnPOIClickListener listener);

  /**
   * Takes an int type together with a raw byte array; the contract attaches no format to either.
   */
  void setMapData(int type, byte[] data);

  void setOnMapClickListener(OnMapClickListener listener) throws RemoteException;

  /**
   * Scale comes through several getters: getMapScale, getMapScaleLevel and getZoomScale return
   * float, and getMapLevel returns int. None of them declares RemoteException.
   */
  float getMapScale();

  /**
   * Has the same parameters as GLSurfaceView.Renderer.onSurfaceCreated, as onSurfaceChanged and
   * onDrawFrame do for theirs, so renderer callbacks can be forwarded one to one.
   */
  void onSurfaceCreated(GL10 gl, EGLConfig config);

  /**
   * Separate from setRenderMode(int), which declares no RemoteException; getRenderMode returns an
   * int.
   */
  void setMapRenderMode(int mode) throws RemoteException;

  void setOnMarkerClickListener(OnMarkerClickListener listener) throws RemoteException;

  ParticleOverlay addParticleOverlay(ParticleOverlayOptions particleOverlayOptions);

  void setMyLocationEnabled(boolean enabled);

  void setInfoWindowAdapter(InfoWindowAdapter adapter) throws RemoteException;

  void setMapStyleFile(String url1);

  /**
   * Returns nothing, unlike addTileOverlayOptions, which returns a TileOverlay for the options it
   * is given.
   */
  void addTileOverlay(TileOverlaySource options) throws RemoteException;

  void setTrafficEnabled(boolean enabled);

  /**
   * 设置底图图层
   */
  void setMapType(int mapType);

  /**
   * Two UI-settings accessors exist: this one returns a UiSettingsDelegate, while getUiSettings
   * returns the public UiSettings type.
   */
  UiSettingsDelegate getUiSettingsDelegate() throws RemoteException;

  /**
   * The int-parameter overload of animateCamera; the CameraUpdate overload is declared further
   * down. final on a parameter of an interface method has no effect on implementations.
   */
  void animateCamera(int durationMs, int zoomType, int preLevel, int currentLevel, final int offset, long duration);

  boolean isMyLocationEnabled() throws RemoteException;

  /**
   * Frame-rate calls are spread over setRenderFps, setMaxRenderFps, getFps, getFrameFps and
   * getMapRenderFps. Of these, only setMaxRenderFps and getFrameFps declare RemoteException.
   */
  void setRenderFps(int fps);

  void resetMapView();

  void setZoomLevel(float zoomArg1) throws RemoteException;

  void setCompassEnabled(boolean enabled, int pivotX, int pivotY) throws RemoteException;

  void setRotateAngle(float angle);

  /**
   * getMapWidth declares no exception while getMapHeight declares RemoteException, so code that
   * reads both must handle it.
   */
  int getMapWidth();

  /**
   * Takes a long duration plus a CancelableCallback; moveCamera takes the same callback type but
   * no duration.
   */
  void animateToTarget(CameraUpdate update, long duration, CancelableCallback cancelableCallback) throws RemoteException;

  MapSurface getMapSurfaceDelegate();

  void setOnMapTouchListener(OnMapTouchListener listener) throws RemoteException;

  Polyline addPolyline(PolylineOptions polylineOptions) throws RemoteException;

  int getMapHeight() throws RemoteException;

  void setOnCameraMoveListener(OnCameraMoveListener listener) throws RemoteException;

  /**
   * Returns two values in one android.util.Pair, a Float first and a LatLng second. The inputs are
   * the viewport size, two paddings and the southwest and northeast corners.
   */
  Pair<Float, LatLng> calculateZoomToSpan(int width, int height, int padding, int verticalPadding, LatLng southwest, LatLng northeast);

  /**
   * Maps MarkerDelegateOptions to a MarkerDelegate, separately from addMarker, which maps
   * MarkerOptions to a Marker.
   */
  MarkerDelegate addMarkerDelegate(MarkerDelegateOptions options) throws RemoteException;

  void stopAnimation();

  void setOnMapLongClickListener(OnMapLongClickListener listener) throws RemoteException;

  void setRotateEnabled(boolean rotateGesturesEnabled) throws RemoteException;

  void addOnMapTouchListener(OnMapTouchListener listener) throws RemoteException;

  void addOnMapClickListener(OnMapClickListener listener) throws RemoteException;

  /**
   * Style can be set several ways: style id, custom style id, style file, texture id, texture
   * resource path and MapStyleOptions. Only setMapStyleOptions declares RemoteException.
   */
  void setMapStyleId(String styleId);

  void setOnMapRotateListener(OnMapRotateListener listener) throws RemoteException;

  void onSurfaceChanged(GL10 gl, int width, int height);

  long getFrameTime();

  void updateMap();

  Text addText(TextOptions options) throws RemoteException;

  /**
   * Readiness is exposed three ways, as isReady, isLoaded and isMapLoaded, all returning boolean
   * without RemoteException.
   */
  boolean isMapLoaded();

  void removeOnMapClickListener(OnMapClickListener listener) throws RemoteException;

  void addOnMarkerClickListener(OnMarkerClickListener listener) throws RemoteException;

  /**
   * setMinZoomLevel and setMinZoom both take a float, and getMaxZoomLevel and getMaxZoom both
   * return one. Only getMaxZoom declares RemoteException.
   */
  void setMinZoomLevel(float minZoomIn);

  float calculateDistance(LatLng start, LatLng end);

  String getMapCenterString();

  void onPauseView();

  /**
   * Overlay and MapObject instances are removed through separate methods, each taking its own
   * type.
   */
  void removeOverlay(Overlay delegate);

  void onDrawFrame(GL10 gl);

  void setGeoPoints(DPoint[] geoPointsFromCameraState);

  void addOnMapRotateListener(OnMapRotateListener listener) throws RemoteException;

  void removeMapObject(MapObject object);

  void setRender(GLSurfaceView.Renderer render);

  Location getMyLocation() throws RemoteException;

  void moveCamera(CameraUpdate update, CancelableCallback cancelableCallback) throws RemoteException;

  void setOnMapScaleListener(OnMapScaleListener listener) throws RemoteException;

  void setCameraUpdate(CameraUpdate update) throws RemoteException;

  String getCustomStyleId();

  void setScaleEnabled(boolean enabled) throws RemoteException;

  List<Marker> getMarkers() throws RemoteException;

  String getMapContentApprovalNumber();

  RegionOverlay addRegionOverlay(VisibleRegion region) throws RemoteException;

  void setIndoorEnabled(boolean enabled) throws RemoteException;

  /**
   * Takes the same GL10 argument as onDrawFrame.
   */
  void onDrawFrameAsync(GL10 gl);

  void setOnIndoorBuildingActiveListener(OnIndoorBuildingActiveListener listener) throws RemoteException;

  MyLocationStyle getMyLocationStyle() throws RemoteException;

  /**
   * Gesture switches are split: setGestureEnabled, setZoomGesturesEnabled and
   * setScrollGesturesEnabled declare no exception, while setRotateEnabled and setAutoRotateEnabled
   * declare RemoteException.
   */
  void setGestureEnabled(boolean gestureEnabled);

  void setLogoPosition(int logoPosition) throws RemoteException;

  long getTimeForZoom(int zoomLevel);

  float getZoomScale();

  void setOnMapDrawListener(OnMapDrawListener listener) throws RemoteException;

  void setOnMapPoiListener(OnMapPoiListener listener) throws RemoteException;

  void setMyLocationVisible(boolean visible) throws RemoteException;

  void removeOnMarkerClickListener(OnMarkerClickListener listener) throws RemoteException;

  void setOnMapGestureListener(OnMapGestureListener listener) throws RemoteException;

  void setTrafficStyleEnabled(boolean enable) throws RemoteException;

  void clear() throws RemoteException;

  void setCustomStyleId(String customStyleId);

  void addOnMapLongClickListener(OnMapLongClickListener listener) throws RemoteException;

  void destroy();

  void setOnAnimationListener(OnAnimationListener listener) throws RemoteException;

  void addOnMapPoiListener(OnMapPoiListener listener) throws RemoteException;

  void addOnMapLoadedListener(OnMapLoadedListener listener) throws RemoteException;

  void addOnIndoorBuildingActiveListener(OnIndoorBuildingActiveListener listener) throws RemoteException;

  Marker addMarker(MarkerOptions options) throws RemoteException;

  void addOnCameraChangeListener(OnCameraChangeListener listener) throws RemoteException;

  String getMapStyleFile();

  void addOnCameraMoveListener(OnCameraMoveListener listener) throws RemoteException;

  void setMaxRenderFps(int fps) throws RemoteException;

  void setMyLocationStyle(MyLocationStyle style) throws RemoteException;

  int getRenderMode();

  View getView() throws RemoteException;

  void setMapStyleOptions(MapStyleOptions options) throws RemoteException;

  int getMapLevel();

  void onResumeView();

  CircleOverlay addCircleOverlay(CircleOverlayOptions options);

  boolean isTrafficEnabled() throws RemoteException;

  void removeOnIndoorBuildingActiveListener(OnIndoorBuildingActiveListener listener) throws RemoteException;

  boolean isIndoorEnabled() throws RemoteException;

  void addOnMapScaleListener(OnMapScaleListener listener) throws RemoteException;

  void reloadMap() throws RemoteException;

  int getFps();

  void addOnMapGestureListener(OnMapGestureListener listener) throws RemoteException;

  GroundOverlay addGroundOverlay(GroundOverlayOptions groundOverlayOptions) throws RemoteException;

  void setZoomGesturesEnabled(boolean enable);

  int getFrameFps() throws RemoteException;

  void setMapStatusLimits(LatLngBounds limits);

  void clearMapCache() throws RemoteException;

  int getMapRenderFps();

  void removeOnMapRotateListener(OnMapRotateListener listener) throws RemoteException;

  float getMaxZoomLevel();

  boolean onTouchEvent(MotionEvent event);

  Handler getHandler();

  void setCustomTextureResourcePath(String customTextureResourcePath);

  Circle addCircle(CircleOptions circleOptions) throws RemoteException;

  float getMapScaleLevel();

  void setOnMapStatusListener(OnMapStatusListener listener);

  CameraHolder getCameraHolder();

  void queueEvent(Runnable runnable);

  /**
   * getMapMatrix and getMapMatrixRaw both return float arrays; this contract does not say whether
   * callers receive a copy.
   */
  float[] getMapMatrix();

  NavigateArrow addNavigateArrow(NavigateArrowOptions navArrowOptions) throws RemoteException;

  void requestRender();

  void removeOnMapPoiListener(OnMapPoiListener listener) throws RemoteException;

  void removeOnMapTouchListener(OnMapTouchListener listener) throws RemoteException;

  /**
   * Takes an ArrayList of MarkerOptions and returns an ArrayList of Marker, with one boolean
   * option for the whole batch.
   */
  ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) throws RemoteException;

  float[] getMapMatrixRaw();

  void removeOnMapScaleListener(OnMapScaleListener listener) throws RemoteException;

  void setRenderMode(int mode);

  void setZOrderOnTop(boolean zOrderOnTop) throws RemoteException;

  Polygon addPolygon(PolygonOptions options) throws RemoteException;

  void setMapSurfaceVisible(boolean visible) throws RemoteException;

  void removeOnCameraChangeListener(OnCameraChangeListener listener) throws RemoteException;

  void setMapSize(int width, int height) throws RemoteException;

  float getMaxZoom() throws RemoteException;

  void setLocationSource(LocationSource locationSource) throws RemoteException;

  /**
   * onMapResume and onMapPause are declared separately from onResumeView and onPauseView, and the
   * contract gives no order between them.
   */
  void onMapResume();

  void setOnMapFinishListener(OnMapFinishListener listener);

  void setScrollGesturesEnabled(boolean enable);

  void setMinZoom(float minZoom);

  void removeOnMapLoadedListener(OnMapLoadedListener listener) throws RemoteException;

  void removeOnMapGestureListener(OnMapGestureListener listener) throws RemoteException;

  void setCustomTextureId(String id);

  TileOverlay addTileOverlayOptions(TileOverlayOptions tileOverlayOptions) throws RemoteException;

  void onMapPause();

  void setAutoRotateEnabled(boolean enable) throws RemoteException;

  UiSettings getUiSettings() throws RemoteException;

  void removeOnCameraMoveListener(OnCameraMoveListener listener) throws RemoteException;

  /**
   * The CameraUpdate overload of animateCamera; unlike animateToTarget it takes no duration and no
   * callback.
   */
  void animateCamera(CameraUpdate update) throws RemoteException;

  boolean isReady();

  long getRenderTime();

  void setRoadArrowEnable(boolean enable) throws RemoteException;

  void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) throws RemoteException;

  CameraPosition getCameraPosition() throws RemoteException;

  String getMapStyleId();

  boolean isLoaded();

  void removeOnMapLongClickListener(OnMapLongClickListener listener) throws RemoteException;

}
