/*
 * Shows a map on which the user views saved plots, picks one, or builds a new outline, either by
 * tapping vertices or by capturing moving GPS fixes, and then saves it. measureMode drives the
 * whole screen: 0 (isMeasuringMode), 1 (isRunMode), 2 (isConfirmMode) or 3 (isListMode), set from
 * intent extras in initData and later changed by the mode dialog and the buttons. In mode 0, taps
 * and drags edit mapPoints and log DrawAction entries, which undo reverts from the end. Saving
 * validates the outline, hides the overlays, screenshots and crops the map, and uploads the image
 * on a pool thread. uiHandler then reports the result, which either opens the naming dialog or
 * posts a MeasureResultEvent and finishes. Plot data arrives in networkCallBack under request
 * codes 1 to 4 and is drawn as polygons with label markers.
 */
package com.solvotro.common.ui.activity.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.AMapPara;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solvotro.base.BaseApplication;
import com.solvotro.base.util.ActivityUtils;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.model.BaseMassif;
import com.solvotro.common.model.HandlerComm;
import com.solvotro.common.model.MassifInfo;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.event.BaseMeasureResultEvent;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.model.event.MeasureResultEvent;
import com.solvotro.common.model.event.RegisterFinishEvent;
import com.solvotro.common.model.map.DrawAction;
import com.solvotro.common.model.map.MapLine;
import com.solvotro.common.model.map.MapPoint;
import com.solvotro.common.model.map.RequestMassifData;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.BitmapUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.MapUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.view.SpacingItemDecoration;

import org.jetbrains.annotations.NotNull;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地图操作页面
 */

public class MapOperateActivity extends BaseMapActivity implements LocationSource, AMapLocationListener
        , View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Callback types for finishWithCallback. 0 posts a cancel event and 1 posts the selected plot,
     * while types 4 and 5 are passed as bare numbers by uiHandler. CALLBACK_VIEW also serves as
     * measureMode 2 in enterConfirmMode, and CALLBACK_CANCEL is the request code used to open the
     * search screen.
     */
    public static final int CALLBACK_CANCEL = 0;
    public static final int CALLBACK_SELECT = 1;
    public static final int CALLBACK_VIEW = 2;
    public static final int CALLBACK_SUBMIT = 3;
    /**
     * Message codes for uiHandler. It also takes HandlerComm.GET_LOCATION, from onLocationChanged.
     */
    private static final int MSG_UPLOAD_OK = 1000;
    private static final int MSG_UPLOAD_URL_EMPTY = 1001;
    private static final int MSG_SCREENSHOT_FAILED = 1002;

    /**
     * 16 dp converted to pixels for the current screen; tab radii, borders and button margins are
     * fractions of it. Example: at a density of 3 this is 48 px, so ICON_SIZE_PX / 8 gives a 6 px
     * button radius and ICON_SIZE_PX / 16 a 3 px tab border.
     */
    private static final int ICON_SIZE_PX = ScreenUtils.dpToPx(AppContextHolder.getAppContext(), 16.f);
    private static final int COLOR_WHITE = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.white);
    /**
     * Eight radius values passed to DrawableUtils.setRadiiBorderBackground for the map tab. Only
     * the first and last pairs are nonzero, and CORNER_RADII_BOTTOM is its complement, used for
     * the list tab.
     */
    private static final float[] CORNER_RADII_TOP = {ICON_SIZE_PX, ICON_SIZE_PX, 0, 0, 0, 0, ICON_SIZE_PX, ICON_SIZE_PX};
    private static final float[] CORNER_RADII_BOTTOM = {0, 0, ICON_SIZE_PX, ICON_SIZE_PX, ICON_SIZE_PX, ICON_SIZE_PX, 0, 0};

    /**
     * 我的地块缓存
     */
    public static ArrayList<MassifInfo> massifCache = new ArrayList<>(50);
    /**
     * Vertex icons: bigPointIcon for an ordinary vertex, smallPointIcon for an edge midpoint
     * handle, dragPointIcon for the first or the selected vertex. Each time dragPointIcon is set
     * it is anchored at (0.5, 0.9); the others are anchored at the centre. uploadScreenshot finds
     * dragged vertices by comparing a marker's icon with this exact descriptor.
     */
    private final BitmapDescriptor bigPointIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.drawable.map_point_big));
    private final BitmapDescriptor smallPointIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.drawable.map_point_small));
    private final BitmapDescriptor dragPointIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.drawable.map_point_drag));
    /**
     * Outline vertices in drawing order. Each MapPoint holds its position, its marker and, once
     * refreshEdgeMarkers has run, a child marker on the midpoint of the edge to the next vertex,
     * with the last vertex wrapping to the first. DrawAction indexes refer to positions in this
     * list.
     */
    private ArrayList<MapPoint> mapPoints = new ArrayList<>();
    /**
     * 编辑数据集合
     */
    private ArrayList<LatLng> editPoints = new ArrayList<>();
    /**
     * 地块集合
     */
    private ArrayList<MassifInfo> massifs = new ArrayList<>();
    /**
     * Id from the massif_Id extra. In edit mode, drawMassifs, drawMassifArea and
     * updateMassifStyles keep this plot's polygon and label hidden, so only the editable copy
     * shows.
     */
    private String massifId;
    /**
     * Set only when initData loads a non-empty edit_area_polygon. While it is set,
     * onLocationChanged neither centres the camera nor captures fixes, and a successful upload
     * reports callback type 5 instead of 4.
     */
    private boolean isEditMode;
    /**
     * Id of the map or list tab last passed to setMapTab; enterCompleteMode and applyMeasureMode
     * copy it to savedTabId so a cancel or a declined redraw can return to it.
     */
    private int currentTabId;
    /**
     * 当前选中按钮id
     */
    private int selectedButtonId;
    /**
     * Position of the vertex when a press or a midpoint split began. ACTION_UP compares it with
     * the final position and logs a DrawAction 2 carrying it, so undo can put the vertex back. It
     * is null when no drag is under way.
     */
    private LatLng dragOriginPoint = null;
    /**
     * Index into mapPoints of the vertex under the finger, or -1 when there is none. ACTION_DOWN
     * sets it through findNearestPoint and ACTION_UP resets it.
     */
    private int selectedPointIndex;
    /**
     * At most one of these is visible at a time: refreshPolyline shows the open chain and hides
     * the polygon, and refreshPolygon does the reverse. clearAll removes and nulls both, so the
     * next refresh builds new overlays.
     */
    private Polyline perimeterLine;
    private Polygon areaPolygon;
    /**
     * 绘制操作队列
     */
    private ArrayList<DrawAction> drawActions = new ArrayList<>(20);
    /**
     * Null until setupMap runs. setupMap returns early once it is set, so the map is configured
     * only once.
     */
    private AMap aMap;
    private MapView mapView;
    //id布局
    private Button firstTabButton;
    private Button secondTabButton;
    private Button thirdTabButton;
    private Button listTabButton;
    private Button mapTabButton;
    private RecyclerView massifList;
    private RelativeLayout emptyLayout;
    private TextView perimeterText;
    private TextView areaText;
    private ImageView locationButton;
    private ImageView startButton;
    private ImageView cancelButton;
    private ImageView addButton;
    private ImageView revokeButton;
    private ImageView searchButton;
    private LinearLayout dataLayout;
    private LinearLayout buttonLayout;
    private ImageView tagImage;
    private LinearLayout titleLayout;
    /**
     * Becomes true when the first vertex is tapped on an outline of three or more points, or when
     * restoreEditPoints rebuilds such an outline. While it is true, vertices can be dragged and
     * midpoints pulled out, area and the closing edge are counted, and map taps no longer add
     * points.
     */
    private boolean isPolygonClosed;
    /**
     * Created by initMap, stopped in onPause, restarted in onResume, and stopped, destroyed and
     * nulled by deactivate.
     */
    private AMapLocationClient locationClient;
    /**
     * Callback handed in by activate. onLocationChanged forwards each error-free fix to it so the
     * map's own location display moves, and ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Camera target, zoom and tab captured when measuring starts. onCancelMeasureConfirmed
     * restores them when the screen was opened in confirm mode.
     */
    private LatLng savedCenter;
    private float savedZoom;
    private int savedTabId;
    /**
     * 是否自动定位到我的位置中心
     */
    private boolean shouldCenterOnLocation;
    /**
     * 地理编码搜索
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Filled by onRegeocodeSearched from the reverse geocode of the first vertex, and null until a
     * geocode succeeds. The naming dialog shows province, city and district, and the edit result
     * event carries all of them.
     */
    private String district;
    private String formattedAddress;
    private String township;
    private String city;
    private String province;
    /**
     * 乡镇编码
     */
    private String townCode;
    /**
     * Region codes from the same geocode. submitMassif sends townCode or adCode as the location
     * attribute, depending on the app configuration.
     */
    private String adCode;
    /**
     * URL returned by the image upload. An empty value makes uiHandler retry, and the value is
     * sent both with a saved plot and in the edit result event.
     */
    private String screenShotUrl;
    /**
     * 当前操作模式
     */
    private int measureMode;
    /**
     * 进来的操作模式
     */
    private int measureType;
    /**
     * The is_back extra. With 1, setupMap may reuse massifCache, and any nonzero value skips the
     * initial zoom to level 18.
     */
    private int backMode;
    /**
     * 当前定位位置
     */
    private LatLng currentLocation;
    /**
     * 当前选中的地块
     */
    private MassifInfo currentItem;
    /**
     * 当前缩放级别
     */
    private float currentZoom;
    /**
     * Theme colours picked in initViews from the app configuration. accentColor fills selected
     * buttons and tabs, and lineColor strokes every outline drawn here.
     */
    private int accentColor;
    private int lineColor;
    /**
     * Captured once in setupMap; onDrawTouch uses it to turn touch pixels into map coordinates.
     */
    private Projection projection;
    /**
     * 是否关闭
     */
    private boolean closeAfterSave;
    private MassifListAdapter massifAdapter;
    /**
     * Created anew each time finishWithCallback(4) runs. A successful save reply (request 3)
     * dismisses it.
     */
    private MassifConfirmDialog confirmDialog;
    /**
     * Caches written by computeArea and computePerimeter, read by finishWithCallback, so they hold
     * the values from the last updateMeasureResult.
     */
    private double areaValue = 0.0;
    private double perimeterValue = 0.0;
    /**
     * Status code from the screenshot callback, appended to the toast shown when screenshots keep
     * failing.
     */
    private int screenshotErrorCode;
    /**
     * Created during field setup, so it delivers on the thread that built the activity; the
     * pool-thread upload reports back through it. Each failure message retries uploadScreenshot
     * while retryCount is at most 3, and onSaveClicked resets the count to 0. Counts 0 to 3
     * therefore each allow one more try, five attempts in all, before the toast. After the final
     * failure the markers reappear and measuring resumes so the user can try again.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // The delayed screenshot retry goes through runOnUiThread, because uploadScreenshot
        // changes markers and starts a new screenshot.
        private void retryOnUiThread() {
            runOnUiThread(() -> retryUpload());
        }

        private void retryUpload() {
            uploadScreenshot();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_OK:
                    dismissLoading();
                    // Upload finished with a URL. An edited outline goes back to the caller as
                    // type 5, and a new outline opens the naming dialog as type 4.
                    finishWithCallback(isEditMode ? 5 : 4);
                    break;
                case MSG_UPLOAD_URL_EMPTY:
                    dismissLoading();
                    // An upload that returned no URL is retried at once; a failed screenshot
                    // (below) waits 50 ms first.
                    if (retryCount <= 3) {
                        retryCount++;
                        uploadScreenshot();
                        return;
                    }
                    ToastUtils.showCenteredToast("数据上传未完成，请重试");
                    showEditingMarkers();
                    enableMeasuring();
                    break;
                case MSG_SCREENSHOT_FAILED:
                    dismissLoading();
                    if (retryCount <= 3) {
                        retryCount++;
                        uiHandler.postDelayed(() -> retryOnUiThread(), 50L);
                        return;
                    }
                    ToastUtils.showCenteredToast("屏幕截取未完成，请重试" + screenshotErrorCode);
                    showEditingMarkers();
                    enableMeasuring();
                    break;
                case HandlerComm.GET_LOCATION:
                    // Sent by onLocationChanged once a fix passes its checks. A copy of the latest
                    // fix becomes the next vertex, and addPoint drops it if an equal vertex
                    // already exists.
                    addPoint(currentLocation.clone());
                    refreshPolyline();
                    updateMeasureResult();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 定位启动计数
     */
    private int locationRetryCount = 0;
    /**
     * Keeps requestMassifDetails to one request in flight. networkCallBack clears it as soon as
     * reply 2 arrives, whatever the result.
     */
    private boolean isRequesting;
    /**
     * 是否跳过下次地图点击
     */
    private boolean skipNextTap = false;
    /**
     * Upload attempts already retried for the current save. onSaveClicked resets it before the
     * first try.
     */
    private int retryCount;
    /**
     * 是否处于测量状态
     */
    private boolean isMeasuring = false;
    /**
     * Name and area waiting for login. The naming dialog sets it when confirmed while logged out
     * and clears it on each confirm; onLoginSuccess and onRegisterFinish submit it.
     */
    private RequestMassifData pendingRequest;

    /**
     * Matches the dialog's Kotlin callback type; the returned value is null.
     */
    private Unit openLocationSettings(MaterialDialog dialog) {
        FileProviderUtils.openLocationSettings(mContext);
        return null;
    }

    /**
     * 放大到默认级别
     */
    private void zoomInToDefault() {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * 执行自动定位
     */
    private void enableAutoLocate() {
        shouldCenterOnLocation = true;
    }

    /**
     * Positive answer to the prompt shown after a successful save: mode 0 starts a fresh
     * hand-drawn outline on the map tab.
     */
    private Unit onRedrawConfirmed(MaterialDialog dialog) {
        measureMode = 0;
        enterCompleteMode();
        setMapTab(R.id.btn_map);
        return null;
    }

    /**
     * Negative answer: the tab that was active when measuring last started is shown again.
     */
    private Unit onRedrawCancelled(MaterialDialog dialog) {
        setMapTab(savedTabId);
        return null;
    }

    /**
     * Confirmed cancel of measuring. A screen opened in confirm mode (measureType 2) returns to
     * plot selection and restores the camera and tab saved by enterCompleteMode. Any other entry
     * mode closes with a cancel event.
     */
    private Unit onCancelMeasureConfirmed(MaterialDialog dialog) {
        if (measureType != 2) {
            finishWithCallback(CALLBACK_CANCEL);
        } else {
            enterConfirmMode();
            moveCameraTo(savedCenter);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(savedZoom));
            setMapTab(savedTabId);
        }
        return null;
    }

    /**
     * 地图点击
     *
     * @param point 坐标点
     */
    private void onMapClick(LatLng point) {
        // In confirm mode a tap selects a plot and finishes. In mode 0 it appends a vertex while
        // measuring and while the outline is open, unless onDrawTouch has set skipNextTap, which
        // consumes that one tap. In any other state taps do nothing.
        if (isConfirmMode()) {
            selectMassifAt(point);
            return;
        }
        if (isMeasuringMode() && isMeasuring && !isPolygonClosed) {
            if (skipNextTap) {
                skipNextTap = false;
                return;
            }
            addPoint(point);
            refreshPolyline();
            updateMeasureResult();
            return;
        }
    }

    /**
     * 地图触摸
     *
     * @param event 触摸事件
     */
    private void onDrawTouch(MotionEvent event) {
        // Handles raw touches on the map for editing. ACTION_DOWN picks the vertex within reach,
        // closes the outline when that vertex is the first one, or splits an edge by pulling out
        // its midpoint. ACTION_MOVE drags the picked vertex of a closed outline and moves the two
        // handles next to it. ACTION_UP logs the drag for undo and turns map scrolling back on;
        // scrolling is off during a drag so the map does not pan under the finger.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                skipNextTap = false;
                //获取用户按下屏幕坐标
                Point downPoint = new Point((int) event.getX(), (int) event.getY());
                //把屏幕坐标转化为地图坐标
                LatLng downLatLng = projection.fromScreenLocation(downPoint);
                //记录选中的地图点
                selectedPointIndex = findNearestPoint(downLatLng, false);
                // Pressing near the first vertex of an open outline with three or more points
                // closes it. Polygon, handles and labels are refreshed, the first vertex takes the
                // drag icon, and the closure is logged as DrawAction 3 so undo can reopen it.
                if (selectedPointIndex == 0 && !isPolygonClosed && mapPoints.size() > 2) {
                    //如果点击第一个点，并且多边形还未闭合，则闭合多边形
                    isPolygonClosed = true;
                    refreshEdgeMarkers();
                    refreshPolygon();
                    updateMeasureResult();
                    Marker marker = mapPoints.get(0).getMarker();
                    marker.setAnchor(0.5f, 0.9f);
                    marker.setIcon(dragPointIcon);
                    marker.setZIndex(9999);
                    drawActions.add(new DrawAction(3));
                } else if (isPolygonClosed) {
                    // Closed outline with no vertex hit: the midpoint handles are searched next. A
                    // hit inserts a new vertex at that handle, selects it for dragging, gives
                    // every other vertex the plain icon, and re-lays all handles.
                    if (selectedPointIndex < 0) {
                        //如果选中点为-1 则判断是否点击到中线点，如果点击到，则弹出该中线点
                        int hitChildPointIndex = findNearestPoint(downLatLng, true);
                        if (hitChildPointIndex >= 0) {
                            LatLng hitChildLatLng = mapPoints.get(hitChildPointIndex).getMarkerChild().getPosition();
                            Marker pointMarkerNew = addMarker(hitChildLatLng);
                            pointMarkerNew.setIcon(dragPointIcon);
                            pointMarkerNew.setZIndex(9999);
                            pointMarkerNew.setAnchor(0.5f, 0.9f);
                            for (int j = 0; j < mapPoints.size(); j++) {
                                mapPoints.get(j).getMarker().setIcon(bigPointIcon);
                                mapPoints.get(j).getMarker().setAnchor(0.5f, 0.5f);
                            }
                            MapPoint insertPoint = new MapPoint(hitChildLatLng, pointMarkerNew);
                            // Handle i sits on the edge from vertex i to vertex i+1, so the new
                            // vertex goes to index i+1. For the last handle, whose edge wraps to
                            // vertex 0, i+1 equals the size and the vertex is appended. Example:
                            // with 4 vertices, handle 1 inserts at index 2, and a logged drag of
                            // the old vertex 2 is shifted to index 3 so undo still moves the right
                            // point.
                            int insertIndex = hitChildPointIndex + 1;
                            if (insertIndex > mapPoints.size() - 1) {
                                mapPoints.add(insertPoint);
                            } else {
                                mapPoints.add(insertIndex, insertPoint);
                                for (int j = 0; j < drawActions.size(); j++) {
                                    DrawAction action = drawActions.get(j);
                                    if (action.getPointIndex() >= insertIndex) {
                                        action.setPointIndex(action.getPointIndex() + 1);
                                    }
                                }
                            }
                            // Logged at the front rather than the end, so undo, which always takes
                            // the last entry, reaches it only after every other logged action.
                            drawActions.add(0, new DrawAction(1));
                            selectedPointIndex = mapPoints.indexOf(insertPoint);
                            // Storing the start position lets ACTION_UP log the drag that follows
                            // the split.
                            dragOriginPoint = mapPoints.get(selectedPointIndex).getLatLng();
                            refreshEdgeMarkers();
                        }
                    } else {
                        //如果选中点不为-1 则高亮选中的点标记
                        for (int j = 0; j < mapPoints.size(); j++) {
                            // A vertex hit on a closed outline becomes the only one drawn with the
                            // drag icon, at z-index 9999 so it sits above the other markers; the
                            // rest return to the plain icon.
                            Marker marker = mapPoints.get(j).getMarker();
                            if (j == selectedPointIndex) {
                                marker.setIcon(dragPointIcon);
                                marker.setZIndex(9999);
                                marker.setAnchor(0.5f, 0.9f);
                            } else {
                                marker.setIcon(bigPointIcon);
                                marker.setAnchor(0.5f, 0.5f);
                            }
                        }
                        //跳过，防止点击到地图添加点
                        skipNextTap = true;
                        dragOriginPoint = mapPoints.get(selectedPointIndex).getLatLng();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //如果选中点不为-1，记录拖拽操作
                if (selectedPointIndex >= 0) {
                    // Only a vertex that actually moved produces a drag entry, which stores its
                    // index and original position. A press on a vertex of an open outline leaves
                    // dragOriginPoint null and logs nothing.
                    if (dragOriginPoint != null && !mapPoints.get(selectedPointIndex).getLatLng().equals(dragOriginPoint)) {
                        DrawAction action = new DrawAction(2);
                        action.setPointIndex(selectedPointIndex);
                        action.setLatLng(dragOriginPoint);
                        drawActions.add(action);
                    }
                    dragOriginPoint = null;
                    //重置拖拽点对象
                    selectedPointIndex = -1;
                    //重新开放拖到效果
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //如果选中点不为-1，改变选中点坐标
                if (selectedPointIndex >= 0 && isPolygonClosed) {
                    // Dragging works only on a closed outline, so the outer check already requires
                    // isPolygonClosed.
                    MapPoint mapPoint = mapPoints.get(selectedPointIndex);
                    //禁用拖拽效果
                    aMap.getUiSettings().setScrollGesturesEnabled(false);
                    //获取用户按下屏幕坐标
                    Point movePoint = new Point((int) event.getX(), (int) event.getY());
                    //把屏幕坐标转化为地图坐标
                    LatLng moveLatlng = projection.fromScreenLocation(movePoint);
                    // The marker and the stored position both follow the finger. Storing a new
                    // LatLng leaves the object held in dragOriginPoint as the position before the
                    // drag.
                    mapPoint.getMarker().setPosition(moveLatlng);
                    mapPoint.setLatLng(new LatLng(moveLatlng.latitude, moveLatlng.longitude));
                    //闭合状态下
                    if (isPolygonClosed) {
                        //获取当前点标记前一点标记
                        int lastIndex = selectedPointIndex - 1;
                        //获取当前点标记后一点标记
                        int tempNewPointIndex = selectedPointIndex + 1;
                        //如果被选中点是第一个，需要关联最后一个
                        if (lastIndex < 0) {
                            lastIndex = mapPoints.size() - 1;
                        }
                        //如果被选中点是最后一个，需要关联第一个
                        if (tempNewPointIndex > mapPoints.size() - 1) {
                            tempNewPointIndex = 0;
                        }
                        //移动顶点后重新确认线的中点。
                        LatLng lMidPoint = MapUtils.midpoint(mapPoints.get(lastIndex).getLatLng(), mapPoint.getLatLng());
                        // The previous vertex owns the handle of the edge that ends at the dragged
                        // vertex, and the dragged vertex owns the handle of the edge leaving it.
                        // Example: dragging vertex 0 of five moves the handles of vertex 4 (edge 4
                        // to 0) and vertex 0 (edge 0 to 1).
                        mapPoints.get(lastIndex).getMarkerChild().setPosition(lMidPoint);
                        LatLng rMidPoint = MapUtils.midpoint(mapPoint.getLatLng(), mapPoints.get(tempNewPointIndex).getLatLng());
                        mapPoint.getMarkerChild().setPosition(rMidPoint);
                        //只刷新多边形
                        refreshPolygon();
                    } else {
                        refreshPolyline();
                    }
                    // The area and perimeter labels follow the drag as it happens.
                    updateMeasureResult();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 应用测量模式
     *
     * @param mode 界面模式
     */
    private void applyMeasureMode(int mode) {
        // Receives the mode picked in MeasureModeDialog. Mode 1 shows the start button with its
        // start icon and leaves isMeasuring false, so no GPS fix is captured until a press on
        // start calls enterCompleteMode. Any other mode starts measuring at once through
        // enterCompleteMode.
        measureMode = mode;
        if (isRunMode()) {
            isMeasuring = false;
            savedTabId = currentTabId;
            areaText.setText("0.00");
            perimeterText.setText("0.00");
            massifList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            //隐藏搜索按钮
            searchButton.setVisibility(View.GONE);
            //显示开始按钮
            startButton.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            if (AppConfig.getInstance().isPotato() || AppConfig.getInstance().isDemoX()) {
                startButton.setImageResource(R.drawable.map_measure_start_potato);
            } else {
                startButton.setImageResource(R.drawable.map_measure_start_kenfeng);
            }
            return;
        }
        enterCompleteMode();
    }

    /**
     * 移动镜头到定位点
     *
     * @param latlng 定位点
     */
    private void moveCameraTo(LatLng latlng) {
        // Animates only the camera target and keeps the zoom. It is ignored before setupMap has
        // created the map, or before any location fix has arrived.
        if (aMap == null || latlng == null) {
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng));
    }

    /**
     * 移动到定位地点
     */
    private void moveToLocation() {
        //设置地图中心在我的位置
        shouldCenterOnLocation = false;
        // shouldCenterOnLocation is cleared first, so each request for automatic centring moves
        // the camera once. With no fix yet, the target stays put but the zoom still changes to 18.
        moveCameraTo(currentLocation);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * 重置地块颜色
     */
    private void resetAreaColors() {
        // Plain fill used when the first colouring button is selected. Every listed plot has a
        // polygon, because drawMassifs adds a plot to massifs only after drawing it.
        for (MassifInfo m : massifs) {
            m.getAreaPolygon().setFillColor(ContextCompat.getColor(mContext, R.color.transparent1));
        }
    }

    /**
     * 选择指定的地块
     *
     * @param point 选择坐标
     */
    private void selectMassifAt(LatLng point) {
        // Picks the first plot in list order whose polygon contains the point and finishes with it
        // through selectMassif. A point outside every polygon does nothing.
        if (massifs.isEmpty()) {
            return;
        }
        for (MassifInfo m : massifs) {
            if (m.getAreaPolygon() == null) {
                continue;
            }
            if (m.getAreaPolygon().contains(point)) {
                selectMassif(m);
                break;
            }
        }
    }

    /**
     * 添加一个点标记
     *
     * @param latLng 位置
     * @return 点标记
     */
    private Marker addMarker(LatLng latLng) {
        // Markers are not draggable through the SDK; onDrawTouch moves them by hand instead.
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.draggable(false);
        options.anchor(0.5f, 0.5f);
        options.icon(bigPointIcon);
        return aMap.addMarker(options);
    }

    /**
     * 停止测量
     */
    private void disableMeasuring() {
        isMeasuring = false;
    }

    /**
     * 添加一个点标记
     *
     * @param latLng 位置
     */
    private void addPoint(LatLng latLng) {
        // A coordinate equal to an existing vertex is dropped, so repeated identical GPS fixes add
        // nothing. The first vertex starts a reverse geocode that fills the address fields. In
        // mode 0 the point is shown and logged as DrawAction 1; in other modes its marker stays
        // hidden and nothing is logged.
        if (getPolygonPoints().contains(latLng)) {
            return;
        }
        MapPoint mapPoint = new MapPoint(latLng, addMarker(latLng));
        // z-index 100 keeps vertices above the plot polygons, which sit at 10.
        mapPoint.getMarker().setZIndex(100.F);
        mapPoints.add(mapPoint);
        mapPoint.getMarker().setVisible(isMeasuringMode());
        // 当只有一个点时，取坐标获取地址
        if (mapPoints.size() == 1) {
            LatLng firstLatLng = mapPoints.get(0).getLatLng();
            LatLonPoint latLonPoint = new LatLonPoint(firstLatLng.latitude, firstLatLng.longitude);
            searchAddress(latLonPoint);
        }
        if (isMeasuringMode()) {
            drawActions.add(new DrawAction(1));
        }
    }

    /**
     * 保存地块坐标
     */
    private void onSaveClicked() {
        // Fewer than three points cannot enclose an area. In mode 0 the outline must also be
        // closed and free of crossing edges. Each rejection turns measuring back on so the user
        // can keep editing.
        if (mapPoints.size() < 3) {
            enableMeasuring();
            ToastUtils.showCenteredToast("请至少获取三个点");
            return;
        }
        if (isMeasuringMode()) {
            if (isSelfIntersecting()) {
                enableMeasuring();
                ToastUtils.showCenteredToast("地块边界有相交，请确保没有相交再提交保存！");
                return;
            }
            if (!isPolygonClosed) {
                enableMeasuring();
                ToastUtils.showCenteredToast("地块没有闭合，请先闭合地块后再保存。");
                return;
            }
        }
        // fitPolygonToScreen reads areaPolygon. In run mode, GPS points only ever refresh the
        // polyline, so the polygon is built here.
        if (isRunMode()) {
            refreshPolygon();
        }
        disableMeasuring();
        fitPolygonToScreen();
        // Starts a fresh retry budget for uiHandler before the first screenshot.
        retryCount = 0;
        uploadScreenshot();
    }

    /**
     * 显示点标记
     */
    private void showEditingMarkers() {
        // Undoes what uploadScreenshot hid after a failed or abandoned save: all vertex and handle
        // markers reappear, the first vertex gets the drag icon again, and updateMassifStyles
        // shows the plot overlays for the current zoom. It reads vertex 0, which exists after
        // onSaveClicked's three-point check.
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoint temMapPoint = mapPoints.get(i);
            temMapPoint.getMarker().setVisible(true);
            Marker childMarker = temMapPoint.getMarkerChild();
            if (childMarker != null) {
                childMarker.setVisible(true);
            }
        }
        Marker firstMarker = mapPoints.get(0).getMarker();
        firstMarker.setIcon(dragPointIcon);
        firstMarker.setAnchor(0.5f, 0.9f);
        firstMarker.setZIndex(1000 * 10f);
        updateMassifStyles();
    }

    /**
     * 绘制我的地块区域
     *
     * @param massif 地块
     */
    private void drawMassifArea(MassifInfo massif) {
        // Redraws one plot after its detail outline arrives. It adds a new polygon and a label
        // marker at the centre of the outline's bounding box, replacing the previous label; a plot
        // without an outline is skipped. Example: bounds from (30.0, 120.0) to (30.2, 120.4) put
        // the label at (30.1, 120.2). The active colouring is then reapplied to every plot.
        List<LatLng> latLngs;
        latLngs = massif.getSystemAreaBusinessReqFormList();
        if (latLngs == null || latLngs.size() == 0) {
            return;
        }
        PolygonOptions options = new PolygonOptions().addAll(latLngs).fillColor(ContextCompat.getColor(mContext, R.color.transparent1)).strokeColor(lineColor)
                .lineJoinType(AMapPara.LineJoinType.LineJoinRound).strokeWidth(8).zIndex(10);
        Polygon polygon = aMap.addPolygon(options);
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            b.include(latLng);
        }
        LatLngBounds latLngBounds = b.build();
        LatLng southwest = latLngBounds.southwest;
        LatLng northeast = latLngBounds.northeast;
        double pLat = (southwest.latitude + northeast.latitude) / 2.0;
        double pLon = (southwest.longitude + northeast.longitude) / 2.0;

        Bitmap tBitmap = createTextBitmap(massif.getUniqueId());
        LatLng latlng = new LatLng(pLat, pLon);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(tBitmap);
        Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).anchor(0.5f, 0.5f).icon(descriptor));
        //设置地块多边形
        massif.setAreaPolygon(polygon);
        if (massif.getMarker() != null) {
            massif.getMarker().remove();
            massif.setMarker(null);
        }
        massif.setMarker(marker);
        massif.setBitmapDescriptor(descriptor);

        //编辑模式不显示本地块
        if (isEditMode) {
            if (massifId != null && massifId.equals(massif.getId())) {
                polygon.setVisible(false);
                marker.setVisible(false);
            }
        }
        if (selectedButtonId == R.id.btn_2) {
            applyCmaColors();
        } else if (selectedButtonId == R.id.btn_3) {
            applySateliteColors();
        }
    }

    /**
     * 清除所有线和点
     */
    private void clearAll() {
        // Removes the open and closed outline overlays and every vertex and handle marker from the
        // map, empties mapPoints and stops measuring.
        if (perimeterLine != null) {
            perimeterLine.remove();
            perimeterLine = null;
        }
        if (areaPolygon != null) {
            areaPolygon.remove();
            areaPolygon = null;
        }
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoint temMapPoint = mapPoints.get(i);
            Marker temp = temMapPoint.getMarker();
            Marker tempChild = temMapPoint.getMarkerChild();
            temp.remove();
            if (tempChild != null) {
                tempChild.remove();
            }
        }
        mapPoints.clear();
        isMeasuring = false;
    }

    /**
     * 刷新地块多边形
     */
    private void refreshPolygon() {
        // Shows the closed outline. The polygon is created on first use; after that only its
        // points are replaced, and the open polyline is hidden. The fill turns red while edges
        // cross, warning before save, and z-index 1000 keeps it above the plot polygons.
        if (perimeterLine != null) {
            perimeterLine.setVisible(false);
        }
        if (areaPolygon == null) {
            areaPolygon = aMap.addPolygon(new PolygonOptions().addAll(getPolygonPoints()).fillColor(ContextCompat.getColor(mContext, R.color.transparent1)).strokeColor(lineColor).strokeWidth(8).lineJoinType(AMapPara.LineJoinType.LineJoinRound).zIndex(1000));
            areaPolygon.setFillColor(ContextCompat.getColor(mContext, isSelfIntersecting() ? R.color.red1 : R.color.transparent1));
        } else {
            //多边形已存在，更新顶点
            areaPolygon.setPoints(getPolygonPoints());
            areaPolygon.setVisible(true);
            areaPolygon.setFillColor(ContextCompat.getColor(mContext, isSelfIntersecting() ? R.color.red1 : R.color.transparent1));
        }
    }

    /**
     * 开始测量
     */
    private void enableMeasuring() {
        isMeasuring = true;
    }

    /**
     * 刷新线，线的主要作用是在不闭合的情况下，把点点连接起来，点达到2点以上时开始连接线
     */
    private void refreshPolyline() {
        // Counterpart of refreshPolygon for an open chain. The polyline sits at z-index 9, below
        // the plot polygons at 10.
        if (areaPolygon != null) {
            areaPolygon.setVisible(false);
        }
        if (perimeterLine != null) {
            perimeterLine.setPoints(getPolygonPoints());
            perimeterLine.setVisible(true);
        } else {
            perimeterLine = aMap.addPolyline(new PolylineOptions().addAll(getPolygonPoints()).color(lineColor).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).width(8).zIndex(9));
        }
    }

    /**
     * 根据回调类型回传结果
     *
     * @param callbackType 回调类型
     */
    private void finishWithCallback(int callbackType) {
        // Ends the screen or continues the save, depending on callbackType. 0 and 1 post an event
        // and finish, 4 opens the naming dialog for a new plot, and 5 posts the full edited
        // outline and finishes. Any other value does nothing.
        String addresArr;
        String coordsArr;
        MeasureResultEvent event;
        String pMapPoints;
        switch (callbackType) {
            case CALLBACK_SELECT:
                event = new MeasureResultEvent();
                event.setCallBackType(callbackType);

                event.setId(currentItem.getId());
                // View mode 2 tells the caller that the list was showing and 1 that the map was,
                // the same values initData reads from view_mode.
                event.setViewMode(massifList.getVisibility() != View.GONE ? 2 : 1);
                EventBus.getDefault().post(event);
                finish();
                break;
            case CALLBACK_CANCEL:
                BaseMeasureResultEvent eventCancel = new MeasureResultEvent();
                eventCancel.setCallBackType(callbackType);
                EventBus.getDefault().post(eventCancel);
                finish();
                break;
            case 4:
                confirmDialog = new MassifConfirmDialog(mContext);
                // Dialog data: the first vertex rounded to six decimals, the area passed through
                // MapUtils.convertUnit and rounded to two decimals, and the address geocoded from
                // that first vertex. The township is added only for one app configuration.
                LatLng tStartPointInfo = mapPoints.get(0).getLatLng();

                coordsArr = MapUtils.roundTo(tStartPointInfo.latitude, 6)
                        + "、"
                        + MapUtils.roundTo(tStartPointInfo.longitude, 6);
                double tArea = MapUtils.roundTo(MapUtils.convertUnit(areaValue), 2);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(province)
                        .append(" ").append(city)
                        .append(" ").append(district);
                if (AppConfig.getInstance().isKenfeng()) {
                    stringBuilder.append(" ").append(township);
                }
                addresArr = stringBuilder.toString();
                confirmDialog.setData(tArea, addresArr, coordsArr);
                confirmDialog.setConfirmCallback(new MassifConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        // Cancelling the dialog restores the markers and the measuring state, then
                        // closes the activity through ActivityUtils.
                        showEditingMarkers();
                        enableMeasuring();
                        confirmDialog.dismiss();
                        ActivityUtils.finishActivity(mContext);
                    }

                    @Override
                    public void onConfirm(@NotNull String name, double area) {
                        // A logged-out user is sent to the login page and the name and area are
                        // parked in pendingRequest; the EventBus handlers submit them after login
                        // or registration.
                        pendingRequest = null;
                        if (!LoginManager.isLoggedIn()) {
                            LoginManager.openLoginPage(mContext);
                            pendingRequest = new RequestMassifData(name, area);
                            return;
                        }
                        submitMassif(name, area);
                        ActivityUtils.hideSoftInput(mContext);
                    }
                });
                confirmDialog.show();
                break;
            case 5:
                pMapPoints = "";
                // Builds longitude,latitude pairs with six decimals each, joined by semicolons;
                // the separator goes before every pair except the first. Example: vertices (30.1,
                // 120.2) and (30.3, 120.4) give 120.2,30.1;120.4,30.3.
                for (int i = 0; i < mapPoints.size(); i++) {
                    LatLng tPointInfo = mapPoints.get(i).getLatLng();
                    if (!"".equals(pMapPoints.trim())) {
                        pMapPoints += ";";
                    }
                    pMapPoints += MapUtils.roundTo(tPointInfo.longitude, 6)
                            + ","
                            + MapUtils.roundTo(tPointInfo.latitude, 6);
                }
                // Area goes through convertUnit, and area and perimeter are both rounded to two
                // decimals. Both come from the caches filled by the last updateMeasureResult.
                event = new MeasureResultEvent(pMapPoints
                        , String.valueOf(MapUtils.roundTo(MapUtils.convertUnit(areaValue), 2))
                        , String.valueOf(MapUtils.roundTo(perimeterValue, 2)));
                event.updateAddressInfo(province, city, district, township, formattedAddress);
                event.setScreenShotUrl(screenShotUrl);
                //设置当前模式
                event.setMeasureType(measureMode);
                event.setCallBackType(callbackType);
                EventBus.getDefault().post(event);
                mapPoints.clear();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 绘制我的地块，在地图上显示地块区域
     *
     * @param newMassifs 要绘制的地块
     */
    private void drawMassifs(List<MassifInfo> newMassifs) {
        // Replaces the plot list with those given plots that have an outline. Each gets a polygon
        // at z-index 10 and a label marker at its bounding-box centre, and every outline point
        // goes into one builder covering all plots. A plot whose outline is a single point keeps
        // its polygon hidden until loadVisibleMassifs fetches its details. Ignored before the map
        // exists.
        if (aMap == null) {
            return;
        }
        massifs.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        PolygonOptions options = null;
        List<LatLng> latLngs = null;
        for (MassifInfo massif : newMassifs) {
            latLngs = massif.getSystemAreaBusinessReqFormList();
            if (latLngs == null || latLngs.size() == 0) {
                continue;
            }
            options = new PolygonOptions().addAll(latLngs).fillColor(ContextCompat.getColor(mContext, R.color.transparent1)).strokeColor(lineColor)
                    .lineJoinType(AMapPara.LineJoinType.LineJoinRound).strokeWidth(8).zIndex(10);
            Polygon polygon = aMap.addPolygon(options);
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (LatLng latLng : latLngs) {
                b.include(latLng);
            }
            LatLngBounds latLngBounds = b.build();
            LatLng southwest = latLngBounds.southwest;
            LatLng northeast = latLngBounds.northeast;
            double pLat = (southwest.latitude + northeast.latitude) / 2.0;
            double pLon = (southwest.longitude + northeast.longitude) / 2.0;

            Bitmap tBitmap = createTextBitmap(massif.getUniqueId());
            LatLng latlng = new LatLng(pLat, pLon);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(tBitmap);
            Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).anchor(0.5f, 0.5f).icon(descriptor));
            //设置地块多边形
            massif.setAreaPolygon(polygon);
            if (massif.getMarker() != null) {
                massif.getMarker().remove();
            }
            massif.setMarker(marker);
            massif.setBitmapDescriptor(descriptor);
            massifs.add(massif);
            if (latLngs.size() == 1) {
                polygon.setVisible(false);
            }
            //编辑模式不显示本地块
            if (isEditMode) {
                if (massifId != null && massifId.equals(massif.getId())) {
                    polygon.setVisible(false);
                    marker.setVisible(false);
                }
            }
            //区域点设置多边形的包容点。
            for (LatLng latLng : latLngs) {
                builder.include(latLng);
            }
        }
        if (selectedButtonId == R.id.btn_2) {
            applyCmaColors();
        } else if (selectedButtonId == R.id.btn_3) {
            applySateliteColors();
        }
        // massifAdapter shares the massifs list, set in initData, so a notify is enough to show
        // the new plots.
        massifAdapter.notifyDataSetChanged();
        if (isConfirmMode() && currentTabId == R.id.btn_list) {
            if (massifs.size() < 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                massifList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                massifList.setVisibility(View.VISIBLE);
            }
        }
        // Confirm and list modes fit the camera to every plot after 300 ms; other modes centre on
        // the next location fix instead.
        if (isConfirmMode() || isListMode()) {
            mapView.postDelayed(() -> moveToBounds(builder), 300);
        } else {
            shouldCenterOnLocation = true;
        }
    }

    /**
     * 撤销上一步绘制操作
     */
    private void undo() {
        // Reverts the last logged DrawAction. 3 reopens a closed outline. 1 removes the last
        // vertex of an open outline, or only reopens the outline when it is closed. 2 moves a
        // dragged vertex back to its saved position. With nothing logged or no vertices, a toast
        // is shown instead. Example: tapping A, B and C and then closing logs 1, 1, 1, 3;
        // successive undos reopen, then drop C, B and A.
        if (drawActions.size() < 1 || mapPoints.size() < 1) {
            ToastUtils.showCenteredToast("没有可撤销的操作");
            return;
        }
        DrawAction lastDrawAction = drawActions.get(drawActions.size() - 1);
        switch (lastDrawAction.getAction()) {
            case 3:
                for (int i = 0; i < mapPoints.size(); i++) {
                    Marker temp_child = mapPoints.get(i).getMarkerChild();
                    if (temp_child != null) {
                        temp_child.setVisible(false);
                    }
                    Marker marker = mapPoints.get(i).getMarker();
                    marker.setIcon(bigPointIcon);
                    marker.setAnchor(0.5f, 0.5f);
                }
                refreshPolyline();
                isPolygonClosed = false;
                drawActions.remove(lastDrawAction);
                break;
            case 1:
                for (int i = 0; i < mapPoints.size(); i++) {
                    Marker temp_child = mapPoints.get(i).getMarkerChild();
                    if (temp_child != null) {
                        temp_child.setVisible(false);
                    }
                    if (isPolygonClosed) {
                        Marker marker = mapPoints.get(i).getMarker();
                        marker.setIcon(bigPointIcon);
                        marker.setAnchor(0.5f, 0.5f);
                    }
                }
                drawActions.remove(lastDrawAction);
                if (isPolygonClosed) {
                    refreshPolyline();
                    isPolygonClosed = false;
                } else {
                    MapPoint lastMapPoint = mapPoints.get(mapPoints.size() - 1);
                    isPolygonClosed = false;
                    lastMapPoint.getMarker().remove();
                    mapPoints.remove(lastMapPoint);
                    refreshPolyline();
                    updateMeasureResult();
                }
                break;
            case 2:
                // The stored index still points at the same vertex, because midpoint insertions
                // shift later indexes when they happen.
                MapPoint mapPoint = mapPoints.get(lastDrawAction.getPointIndex());
                mapPoint.getMarker().setPosition(lastDrawAction.getLatLng().clone());
                mapPoint.setLatLng(lastDrawAction.getLatLng().clone());
                refreshPolygon();
                updateMeasureResult();
                refreshEdgeMarkers();
                drawActions.remove(lastDrawAction);
                break;
            default:
                break;
        }
    }

    /**
     * 计算面积及周长
     */
    private void updateMeasureResult() {
        // Shows perimeter and area, both rounded to two decimals, with area passed through
        // convertUnit. The computations also refresh the cached values used in the results. With
        // no vertices the labels keep their previous text.
        if (mapPoints.size() < 1) {
            return;
        }
        perimeterText.setText(String.valueOf(MapUtils.roundTo(computePerimeter(), 2)));
        areaText.setText(String.valueOf(MapUtils.roundTo(MapUtils.convertUnit(computeArea()), 2)));
    }

    /**
     * 计算面积
     *
     * @return 面积
     */
    private double computeArea() {
        // An open outline in mode 0 has no area yet. Other modes treat the points as a ring, so a
        // run track of three or more fixes shows an area before it is saved. Fewer than three
        // points return 0 without touching areaValue.
        if (isMeasuringMode() && !isPolygonClosed) {
            return 0.0;
        } else {
            if (mapPoints.size() < 3) {
                return 0.0;
            }
            areaValue = AMapUtils.calculateArea(getPolygonPoints());
            return areaValue;
        }
    }

    /**
     * 设置选中按钮的UI样式
     *
     * @param targetBtn 选中的按钮
     * @param isChecked 是否选中
     */
    private void setTabSelected(Button targetBtn, boolean isChecked) {
        // Selecting a button also records its id in selectedButtonId. That id decides which
        // colouring drawMassifs and drawMassifArea reapply to newly drawn plots.
        if (isChecked) {
            selectedButtonId = targetBtn.getId();
        }
        if (isChecked) {
            targetBtn.setTextColor(COLOR_WHITE);
            //设置纯色背景
            DrawableUtils.setSolidBackground(targetBtn, ICON_SIZE_PX / 8, accentColor);
        } else {
            targetBtn.setTextColor(ContextCompat.getColor(mContext, R.color.cl_gray0));
            //设置纯色背景
            DrawableUtils.setSolidBackground(targetBtn, ICON_SIZE_PX / 8, ContextCompat.getColor(mContext, R.color.transparent1));
        }
    }

    /**
     * 请求地块确认对话框所需的数据
     */
    private void requestMassifList() {
        // Request code 4. Its reply stores an id in MassifConfirmDialog.pendingState for the
        // naming dialog. It is sent at start and again after each successful save.
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("type", "DIKUAI");
        httpRequestPost(4, "", UrlStrategyHolder.getUrlStrategy().getConfigUrl(), jsonBody);
    }

    /**
     * 刷新中间线
     */
    private void refreshEdgeMarkers() {
        // Puts a small handle on the midpoint of each edge, pairing the last vertex with the
        // first. Handles that do not exist yet are created, existing ones are moved, and all are
        // shown. Example: three vertices get handles on edges 0 to 1, 1 to 2 and 2 to 0.
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoint temMapPoint = mapPoints.get(i);
            int tempNewPointIndex = i + 1;
            //如果是最后一个点，需要关联第一个
            if (tempNewPointIndex > mapPoints.size() - 1) {
                tempNewPointIndex = 0;
            }
            LatLng mMidPoint = MapUtils.midpoint(temMapPoint.getLatLng(), mapPoints.get(tempNewPointIndex).getLatLng());
            if (temMapPoint.getMarkerChild() == null) {
                MarkerOptions options = new MarkerOptions().draggable(false).anchor(0.5f, 0.5f).icon(smallPointIcon);
                temMapPoint.setMarkerChild(aMap.addMarker(options.position(mMidPoint)));
            } else {
                temMapPoint.getMarkerChild().setPosition(mMidPoint);
            }
            //显示中点
            temMapPoint.getMarkerChild().setVisible(true);
        }
    }

    /**
     * 请求我的地块列表
     */
    private void requestSingleMassif() {
        // Request code 1 for the user's plot list. The loading indicator shows only in confirm
        // mode; networkCallBack dismisses it.
        if (isConfirmMode()) {
            showLoading("");
        }
        JSONObject params;
        params = new JSONObject();
        params.put("mode", "DT_SINGLE");
        params.put("type", "DIKUAI");
        params.put("fileType", "BASEINFO_TOUXIANG");
        httpRequestPost(1, "", UrlStrategyHolder.getUrlStrategy().getMassifListUrl(), params);
    }

    /**
     * 恢复编辑的点
     */
    private void restoreEditPoints() {
        // Rebuilds the outline passed in edit_area_polygon and runs from setupMap. In mode 0 each
        // addPoint records action 1. The extra action 3 makes the first undo reopen the outline
        // instead of removing a point. Without an edit outline there is nothing to restore.
        if (editPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (int i = 0; i < editPoints.size(); i++) {
            LatLng dragPoint = editPoints.get(i);
            addPoint(dragPoint.clone());
            b.include(dragPoint);
        }
        drawActions.add(new DrawAction(3));
        if (mapPoints.size() > 2) {
            //闭合地块
            refreshPolygon();
            isPolygonClosed = true;
            refreshEdgeMarkers();
        } else {
            refreshPolyline();
            isPolygonClosed = false;
        }
        updateMeasureResult();

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(b.build(), 100);
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * 根据id列表请求我的基本地块的地块详情
     *
     * @param massifIds 地块id列表
     */
    private void requestMassifDetails(List<String> massifIds) {
        // Request code 2 for the details of the given plot ids. It does nothing while another
        // detail request is pending or when the list is empty.
        if (isRequesting) {
            return;
        }
        if (massifIds == null || massifIds.size() == 0) {
            return;
        }
        isRequesting = true;
        JSONObject params;
        params = new JSONObject();
        params.put("idList", massifIds);
        params.put("mode", "DT");
        params.put("type", "DIKUAI");
        params.put("fileType", "BASEINFO_TOUXIANG");
        httpRequestPost(2, "", UrlStrategyHolder.getUrlStrategy().getMassifListUrl(), params);
    }

    /**
     * 添加地图监听器
     */
    private void setupMapListeners() {
        // Camera moves keep currentZoom and the plot styles in step, both during and at the end of
        // each change. Taps and raw touches go to onMapClick and onDrawTouch, and once the map
        // settles loadVisibleMassifs asks for plots now in view. The remaining gesture callbacks
        // are empty.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                currentZoom = cameraPosition.zoom;
                updateMassifStyles();
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                currentZoom = cameraPosition.zoom;
                updateMassifStyles();
            }
        });
        aMap.setOnMapClickListener(MapOperateActivity.this::onMapClick
        );
        aMap.setOnMapTouchListener(event -> onDrawTouch(event)
        );

        aMap.setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onMapStable() {
                loadVisibleMassifs();
            }

            @Override
            public void onDoubleTap(float x, float y) {

            }

            @Override
            public void onDown(float x, float y) {

            }

            @Override
            public void onFling(float x, float y) {

            }

            @Override
            public void onLongPress(float x, float y) {

            }

            @Override
            public void onScroll(float x, float y) {

            }

            @Override
            public void onSingleTap(float x, float y) {

            }

            @Override
            public void onUp(float x, float y) {

            }
        });
    }

    /**
     * 加载当前区域可显示的地块
     */
    private void loadVisibleMassifs() {
        // Below zoom 15 plots appear only as icons, so no details are fetched. From 15 upward,
        // every plot known by a single point that lies inside the visible bounds is collected and
        // passed to requestMassifDetails.
        if (currentZoom < 15) {
            return;
        }
        if (massifs.size() < 1) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>(10);
        VisibleRegion visible = aMap.getProjection().getVisibleRegion();
        for (int i = 0; i < massifs.size(); i++) {
            BaseMassif m = massifs.get(i);
            List<LatLng> latLngs = m.getSystemAreaBusinessReqFormList();
            if (latLngs == null) {
                continue;
            }
            if (latLngs.size() != 1) {
                continue;
            }
            LatLng temp = latLngs.get(0);
            if (visible.latLngBounds.contains(temp)) {
                ids.add(m.getId());
            }
        }
        requestMassifDetails(ids);
    }

    /**
     * 为所有地块多边形更新样式
     */
    private void updateMassifStyles() {
        // At zoom 15 and above, plot polygons show with their label bitmap centred. Below 15 the
        // polygons hide and each label switches to the icon from getCurrentIcon, anchored at (0.5,
        // 0.9). The plot being edited stays hidden at any zoom. Every entry needs a polygon and a
        // marker, which drawMassifs provides.
        if (massifs.size() < 1) {
            return;
        }
        //缩放级别小于15时隐藏多边形，只显示图标
        boolean isHideMarker = false;
        if (currentZoom < 15) {
            isHideMarker = true;
        }
        for (int i = 0; i < massifs.size(); i++) {
            MassifInfo massif = massifs.get(i);
            Polygon polygon = massif.getAreaPolygon();
            Marker marker = massif.getMarker();
            if (isEditMode && massifId != null && massifId.equals(massif.getId())) {
                polygon.setVisible(false);
                marker.setVisible(false);
            } else {
                marker.setVisible(true);
                if (isHideMarker) {
                    polygon.setVisible(false);
                    marker.setIcon(getCurrentIcon());
                    marker.setAnchor(0.5f, 0.9f);
                } else {
                    polygon.setVisible(true);
                    marker.setIcon(massif.getBitmapDescriptor());
                    marker.setAnchor(0.5f, 0.5f);
                }
            }
        }
    }

    /**
     * 寻找标记点最近的点
     *
     * @param pLatLng 要计算的地图坐标点
     */
    private int findNearestPoint(LatLng pLatLng, boolean childMarker) {
        // Returns the index of the closest vertex, or of the closest handle when childMarker is
        // true, but only if it lies within 50 screen pixels converted to metres at the current
        // zoom; otherwise -1. Example: at 0.4 m per pixel the reach is 20 m, so a vertex 15 m away
        // is picked and one 25 m away is not. The handle search reads every vertex's handle, which
        // refreshEdgeMarkers creates.
        if (mapPoints.size() < 1) {
            return -1;
        }

        LatLng nearestPoint;
        //每个标记点的可点击范围
        float clickDistance = aMap.getScalePerPixel() * 50;
        int index = -1;
        float nearest = 0;
        float distance;
        for (int i = 0; i < mapPoints.size(); i++) {
            nearestPoint = childMarker ? mapPoints.get(i).getMarkerChild().getPosition() : mapPoints.get(i).getLatLng();
            distance = AMapUtils.calculateLineDistance(pLatLng, nearestPoint);
            if (index < 0 || distance < nearest) {
                nearest = distance;
                index = i;
            }
        }
        if (nearest <= clickDistance) {
            return index;
        } else {
            return -1;
        }
    }

    /**
     * 设置地图标签
     *
     * @param tabId 地图标签Id
     */
    private void setMapTab(int tabId) {
        // Restyles the map and list tab buttons so that the chosen one is filled with the accent
        // colour. Choosing the list tab also shows either the plot list or the empty view;
        // choosing the map tab leaves list visibility to the caller.
        currentTabId = tabId;
        if (tabId == R.id.btn_map) {
            mapTabButton.setTextColor(COLOR_WHITE);
            DrawableUtils.setRadiiBorderBackground(mapTabButton, CORNER_RADII_TOP, 0, accentColor, accentColor);
            listTabButton.setTextColor(accentColor);
            DrawableUtils.setRadiiBorderBackground(listTabButton, CORNER_RADII_BOTTOM, ICON_SIZE_PX / 16, accentColor, COLOR_WHITE);
        } else {
            listTabButton.setTextColor(COLOR_WHITE);
            DrawableUtils.setRadiiBorderBackground(listTabButton, CORNER_RADII_BOTTOM, 0, accentColor, accentColor);
            mapTabButton.setTextColor(accentColor);
            DrawableUtils.setRadiiBorderBackground(mapTabButton, CORNER_RADII_TOP, ICON_SIZE_PX / 16, accentColor, COLOR_WHITE);
            if (massifs.size() > 0) {
                massifList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                massifList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 计算周长
     *
     * @return 周长
     */
    private double computePerimeter() {
        // Sums the legs in point order, plus the closing leg wherever the area counts the outline
        // as closed. The result is cached in perimeterValue for the result event.
        perimeterValue = 0.0;
        if (mapPoints.size() < 2) {
            return perimeterValue;
        }
        for (int i = 1; i < mapPoints.size(); i++) {
            perimeterValue += AMapUtils.calculateLineDistance(mapPoints.get(i - 1).getLatLng(), mapPoints.get(i).getLatLng());
        }
        // Example: three vertices forming a right triangle with legs of 30 m and 40 m give 70 m
        // along the chain, plus 50 m for the closing edge once it counts, 120 m in total. An open
        // mode-0 outline reports 70 m.
        if (mapPoints.size() > 2 && (isPolygonClosed || !isMeasuringMode())) {
            perimeterValue += AMapUtils.calculateLineDistance(mapPoints.get(mapPoints.size() - 1).getLatLng(), mapPoints.get(0).getLatLng());
        }
        return perimeterValue;
    }

    /**
     * 显示测量模式对话框
     */
    private void showMeasureModeDialog() {
        // The mode picked in the dialog goes to applyMeasureMode.
        MeasureModeDialog dialog = new MeasureModeDialog(mContext);
        dialog.setOnModeSelectedListener(this::applyMeasureMode);
        dialog.show();
    }

    /**
     * 获取当前所有点坐标的副本
     *
     * @return 坐标列表
     */
    private ArrayList<LatLng> getPolygonPoints() {
        // Each coordinate is cloned, so callers get objects separate from those stored in
        // mapPoints.
        ArrayList<LatLng> results = new ArrayList<>();
        for (int i = 0; i < mapPoints.size(); i++) {
            results.add(mapPoints.get(i).getLatLng().clone());
        }
        return results;
    }

    /**
     * 进入确认模式
     */
    private void enterConfirmMode() {
        // Switches to plot selection. measureMode becomes 2, any outline in progress is erased
        // through clearAll, the measuring controls hide, and the search, title and add buttons
        // show. The extra button row appears only for one app configuration.
        measureMode = CALLBACK_VIEW;
        clearAll();
        massifList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        revokeButton.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        if (AppConfig.getInstance().isKenfeng()) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传地块图
     */
    private void uploadScreenshot() {
        // First step of a save attempt, also rerun by uiHandler's retries. In mode 0 the vertex
        // and handle markers are hidden, as are the plot overlays and the location indicator, and
        // then the SDK screenshot callback asks for storage permission. With permission, a pool
        // thread crops, saves and uploads the image, and reports MSG_UPLOAD_OK,
        // MSG_UPLOAD_URL_EMPTY or MSG_SCREENSHOT_FAILED to uiHandler.
        showLoading("数据上传中...");
        //截图时，为了图片正确，隐藏点标记点
        if (isMeasuringMode()) {
            for (int i = 0; i < mapPoints.size(); i++) {
                MapPoint temMapPoint = mapPoints.get(i);
                if (temMapPoint.getMarkerChild() != null) {
                    temMapPoint.getMarkerChild().setVisible(false);
                }
                Marker marker = temMapPoint.getMarker();
                // A vertex still showing the drag icon is reset first, so that when
                // showEditingMarkers brings the markers back only the first vertex carries it.
                if (marker.getIcons().get(0).equals(dragPointIcon)) {
                    marker.setIcon(bigPointIcon);
                    marker.setAnchor(0.5f, 0.5f);
                }
                marker.setVisible(false);
            }
        }
        if (massifs != null && massifs.size() > 0) {
            for (MassifInfo m : massifs) {
                if (m.getAreaPolygon() != null) {
                    m.getAreaPolygon().setVisible(false);
                    m.getMarker().setVisible(false);
                }
            }
        }
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        // Replaces the location style set in setupMap with one that hides the location indicator.
        aMap.setMyLocationStyle(myLocationStyle);
        //地图截图
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status_code) {
                // Stored for the failure toast. A null bitmap counts as a failed screenshot and
                // goes through uiHandler's retry.
                screenshotErrorCode = status_code;
                if (bitmap == null) {
                    uiHandler.sendEmptyMessage(MSG_SCREENSHOT_FAILED);
                    return;
                }

                PermissionUtils.requestStoragePermission(mContext, new PermissionCallback() {
                    /**
                     * 保存截屏
                     * @param bitmap 地图截屏
                     */
                    private void saveScreenshot(Bitmap bitmap) throws Exception {
                        //通过宽高求出中心点
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Crops a square half the bitmap's width, centred on the bitmap. Example:
                        // a 1080 x 1920 bitmap gives x = 270 and y = (1920 - 1080) / 2 + 270 =
                        // 690, a 540 x 540 square whose centre (540, 960) is the bitmap's centre.
                        // The crop is then scaled to 300 x 300 and written as JPEG at quality 20.
                        int y = (height - width) / 2 + width / 4;
                        int x = width / 4;
                        int outWidth = width / 2;
                        int outHeight = width / 2;
                        //按照原图的中心点及指定宽高进行裁剪

                        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, x, y, outWidth,
                                outHeight);
                        String filePath;
                        boolean isSaveSuccess = false;
                        try {
                            // An exception while writing leaves isSaveSuccess false, which reports
                            // MSG_SCREENSHOT_FAILED.
                            filePath = AppConstants.screenshotDir + "/" + "screen_"
                                    + System.currentTimeMillis() + ".jpg";
                            FileOutputStream fos = new FileOutputStream(filePath);
                            resizeBitmap = BitmapUtils.scaleBitmap(resizeBitmap, 300, 300);
                            isSaveSuccess = resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
                            fos.flush();
                            fos.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            filePath = "";
                        }
                        if (!isSaveSuccess) {
                            uiHandler.sendEmptyMessage(MSG_SCREENSHOT_FAILED);
                            return;
                        }

                        // The upload result is read straight away, so this call does its work on
                        // the pool thread. An empty URL counts as a failed upload.
                        BatchImageInfo imageInfo = UploadController.getInstance().uploadSingleImage(filePath, UploadSourceEnum.mall_enum);
                        screenShotUrl = imageInfo.getFileUrl();
                        if (TextUtils.isEmpty(screenShotUrl)) {
                            uiHandler.sendEmptyMessage(MSG_UPLOAD_URL_EMPTY);
                            return;
                        }
                        uiHandler.sendEmptyMessage(MSG_UPLOAD_OK);
                    }

                    @Override
                    public void onDenied() {
                        // Without storage permission the attempt ends with no retry, and the
                        // editing state comes back.
                        ToastUtils.showCenteredToast("屏幕截取未获取到文件保存权限，请重试");
                        dismissLoading();
                        showEditingMarkers();
                        enableMeasuring();
                    }

                    @Override
                    public void onGranted() {
                        // Saving and uploading run on the shared pool rather than in the
                        // screenshot callback.
                        ThreadPoolTask task = new ThreadPoolTask();
                        task.setCallback(() -> {
                            saveScreenshot(bitmap);
                        });
                        ThreadPools.getThreadPoolManager().execute(task);
                    }
                });
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }
        });
    }

    /**
     * 地图移动到多边形大小
     */
    private void fitPolygonToScreen() {
        // Fits the outline into a box one third of the screen width on each side, with 10 px
        // padding. Example: a 1080 px wide screen gives a 360 x 360 px box. It needs areaPolygon,
        // which onSaveClicked guarantees.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLng : areaPolygon.getPoints()) {
            boundsBuilder.include(latLng);
        }
        int width = ScreenUtils.getScreenWidth();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width / 3, width / 3, 10));
    }

    /**
     * 检测GPS开关
     */
    private void checkGpsEnabled() {
        // When GPS is off, a dialog offers to open the system location settings; declining does
        // nothing.
        if (FileProviderUtils.isGpsEnabled(mContext)) {
            return;
        }

        ConfirmDialogHelper.create(mContext,
                R.string.map_not_open_gps_tips, R.string.yes, R.string.no
                , dialog -> this.openLocationSettings(dialog), null
        ).show();
    }

    /**
     * 设置颜色（卫星调取）
     */
    private void applySateliteColors() {
        // Colours each plot with MapUtils.ratioColor of its satellite value. Plots without that
        // data keep their current fill.
        for (MassifInfo m : massifs) {
            if (m.getSateliteHdfDtlResForm() == null) {
                continue;
            }
            int color = MapUtils.ratioColor(m.getSateliteHdfDtlResForm().getVal());
            m.getAreaPolygon().setFillColor(color);
        }
    }

    /**
     * 设置CMA颜色
     */
    private void applyCmaColors() {
        // Colours each plot with MapUtils.heightColor of its accumulated value. Plots without that
        // data keep their current fill.
        for (MassifInfo m : massifs) {
            if (m.getCmaActAccTemResForm() == null) {
                continue;
            }
            int color = MapUtils.heightColor(m.getCmaActAccTemResForm().getActAccTem());
            m.getAreaPolygon().setFillColor(color);
        }
    }

    /**
     * 进入测量模式
     */
    @SuppressLint("SetTextI18n")
    private void enterCompleteMode() {
        //进入测量状态
        isMeasuring = true;
        // The camera target and zoom are saved for a later cancel, the closed flag is reset, the
        // labels read zero, and the start button turns into a complete button, so its next press
        // saves. Search and undo buttons appear only in mode 0. Existing vertices are kept.
        if (aMap != null) {
            savedCenter = aMap.getCameraPosition().target;
            savedZoom = currentZoom;
        }
        isPolygonClosed = false;
        savedTabId = currentTabId;
        areaText.setText("0.00");
        perimeterText.setText("0.00");
        massifList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        //显示取消按钮
        cancelButton.setVisibility(View.VISIBLE);

        //显示开始按钮
        if (AppConfig.getInstance().isPotato() || AppConfig.getInstance().isDemoX()) {
            startButton.setImageResource(R.drawable.map_measure_complete_potato);
        } else {
            startButton.setImageResource(R.drawable.map_measure_complete_kenfeng);
        }
        startButton.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        if (isMeasuringMode()) {
            searchButton.setVisibility(View.VISIBLE);
            revokeButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化定位
     */
    private void initMap() {
        // Called from activate. The first call, and the first after deactivate nulls the client,
        // creates and starts a continuous client: high accuracy, GPS first, 10 s network timeout,
        // 2 s interval, addresses included. With a client already present it is restarted only
        // once locationRetryCount exceeds 3. Example: after the creating call the counter is 1,
        // the next three calls only raise it to 4, and the fifth restarts the client and leaves
        // the counter at 1.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(BaseApplication.appContext);
            locationClient.setLocationListener(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //优先gps定位
            locationOption.setGpsFirst(true);
            //设置网络请求超时时间
            locationOption.setHttpTimeOut(10000);
            //设置定位间隔
            locationOption.setInterval(2000);
            //需要地址
            locationOption.setNeedAddress(true);
            //非单次定位
            locationOption.setOnceLocation(false);
            locationOption.setOnceLocationLatest(false);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } else if (locationRetryCount > 3) {
            locationClient.startLocation();
            locationRetryCount = 0;
        }
        locationRetryCount++;
    }

    /**
     * 提交地块数据
     *
     * @param name 地块名称
     * @param area 地块面积
     */
    private void submitMassif(String name, double area) {
        // Request code 3 saves a new plot. The area attribute records whether the outline came
        // from run mode or was drawn, and the location attribute carries a geocoded region code.
        // The vertices go in order with six decimals, along with the uploaded screenshot URL and
        // the chosen name. networkCallBack case 3 handles the reply.
        showLoading("");
        JSONObject baseInfoOtherMap = new JSONObject();
        baseInfoOtherMap.put("type", isRunMode() ? "run" : "paint");
        JSONObject baseInfoArea = new JSONObject();
        baseInfoArea.put("valueOtherMap", baseInfoOtherMap);
        baseInfoArea.put("infoCode", "TDMJ");
        baseInfoArea.put("infoValue", area);

        JSONObject baseInfoLoc = new JSONObject();
        baseInfoLoc.put("infoCode", "SZDQ");
        if (AppConfig.getInstance().isKenfeng()) {
            baseInfoLoc.put("infoValue", townCode);
        } else {
            baseInfoLoc.put("infoValue", adCode);
        }
        JSONArray baseInfoAttrReqFormList = new JSONArray();
        baseInfoAttrReqFormList.add(baseInfoArea);
        baseInfoAttrReqFormList.add(baseInfoLoc);

        JSONArray params = new JSONArray();
        for (int i = 0; i < mapPoints.size(); i++) {
            LatLng point = mapPoints.get(i).getLatLng();
            JSONObject obj = new JSONObject();
            obj.put("longitude", MapUtils.roundTo(point.longitude, 6));
            obj.put("latitude", MapUtils.roundTo(point.latitude, 6));
            params.add(obj);
        }

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("baseInfoAttrReqFormList", baseInfoAttrReqFormList);
        jsonBody.put("fileType", "BASEINFO_TOUXIANG");
        jsonBody.put("fileUrl", screenShotUrl);
        jsonBody.put("type", "DIKUAI");
        jsonBody.put("uniqueId", name);
        jsonBody.put("state", "ZC");
        jsonBody.put("systemAreaBusinessReqFormList", params);
        httpRequestPost(3,
                "上传中...", UrlStrategyHolder.getUrlStrategy().getSaveMassifUrl(), jsonBody);
    }

    /**
     * 设置地图
     */
    private void setupMap() {
        // Runs once, after mapView.onCreate; it reads isEditMode, backMode and editPoints, so the
        // launch intent must already be parsed. It configures the map and the location style,
        // registers this activity as location source and geocode listener, wires the listeners and
        // rebuilds any edit outline. It then loads plots: from massifCache when returning with
        // more than one cached plot, by request when logged in, or not at all when logged out, in
        // which case the camera centres on the first fix.
        if (aMap != null) {
            return;
        }
        //初始化地图
        aMap = mapView.getMap();
        projection = aMap.getProjection();
        aMap.setMapType(1);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(2000);

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // A fresh, non-returning screen zooms to level 18 after 500 ms; an edit instead has its
        // outline fitted by restoreEditPoints.
        if (!isEditMode && backMode == 0) {
            mapView.postDelayed(() -> zoomInToDefault(), 500);
        }
        aMap.addTileOverlay(createTileOverlayOptions());
        //初始化地理搜索
        geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
        setupMapListeners();
        //恢复编辑点
        restoreEditPoints();
        if (LoginManager.isLoggedIn()) {
            //返回时使用缓存的地块
            if (backMode == 1 && massifCache.size() > 1) {
                drawMassifs(massifCache);
            } else {
                requestSingleMassif();
            }
        } else {
            mapView.postDelayed(() -> enableAutoLocate(), 300);
        }
    }

    /**
     * 选中指定的地块
     *
     * @param massif 地块
     */
    private void selectMassif(MassifInfo massif) {
        // A null plot is ignored; otherwise the plot becomes currentItem and is returned to the
        // caller as a selection.
        if (massif == null) {
            return;
        }
        currentItem = massif;
        finishWithCallback(CALLBACK_SELECT);
    }

    /**
     * 当前模式下是否可测量地块
     */
    private boolean isMeasuringMode() {
        // Mode 0 is the only one in which taps add vertices and edits are logged for undo.
        return measureMode == 0;
    }

    /**
     * 是否是地块列表
     *
     * @return 是否是地块列表
     */
    private boolean isListMode() {
        return measureMode == 3;
    }

    /**
     * 是否确认模式
     * 允许选择地块
     */
    private boolean isConfirmMode() {
        return measureMode == 2;
    }

    /**
     * 是否是跑马模式
     */
    private boolean isRunMode() {
        return measureMode == 1;
    }

    /**
     * 判断多边形是否自相交。
     *
     * @return 如果多边形自相交，则为true。
     */
    private boolean isSelfIntersecting() {
        // Only closed outlines of four or more vertices are checked, since three edges cannot
        // cross. Edge i runs from vertex i to the next vertex, wrapping to 0, and is tested
        // against edges i+2 onward. When i is 0, edge n-1 is left out, because it meets edge 0 at
        // vertex 0, so edges that share a vertex are never compared. Example: with four edges,
        // only the pairs (0, 2) and (1, 3) are tested.
        if (!isPolygonClosed) {
            return false;
        }
        if (mapPoints.size() < 4) {
            return false;
        }
        //构建边线数组
        ArrayList<MapLine> lines = new ArrayList<>(10);
        for (int i = 0; i < mapPoints.size(); i++) {
            LatLng pntPointInfo = mapPoints.get(i).getLatLng();
            int nextIndex = i + 1 >= mapPoints.size() ? 0 : i + 1;
            LatLng pntPointInfo1 = mapPoints.get(nextIndex).getLatLng();
            MapLine line = new MapLine(pntPointInfo, pntPointInfo1);
            lines.add(line);
        }
        for (int i = 0; i < lines.size(); i++) {
            MapLine line1 = lines.get(i);
            //跳过相邻的边
            for (int j = i + 2; j < lines.size() + i - 1; j++) {
                if (j > lines.size() - 1) {
                    break;
                }
                MapLine line2 = lines.get(j);
                //判断两条线是否相交
                if (MapUtils.segmentsIntersect(line1.getPointStart().latitude, line1.getPointStart().longitude
                        , line1.getPointEnd().latitude, line1.getPointEnd().longitude, line2.getPointStart().latitude
                        , line2.getPointStart().longitude, line2.getPointEnd().latitude, line2.getPointEnd().longitude)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移动至边界视图
     *
     * @param builder 边界构建器
     */
    private void moveToBounds(LatLngBounds.Builder builder) {
        // Fits every plot outline collected by drawMassifs, with 100 px of padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Delivered on the main thread by EventBus, which onCreate registers. A save parked by the
     * naming dialog is sent once login completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent e) {
        if (null == pendingRequest) {
            return;
        }
        submitMassif(pendingRequest.getName(), pendingRequest.getArea());
    }

    /**
     * Same as onLoginSuccess, for a user who registered instead of logging in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinish(RegisterFinishEvent e) {
        if (null == pendingRequest) {
            return;
        }
        submitMassif(pendingRequest.getName(), pendingRequest.getArea());
    }

    /**
     * Reverse geocodes the point asynchronously within 1000 m; the answer arrives in
     * onRegeocodeSearched. It needs geocodeSearch, which setupMap creates.
     */
    public void searchAddress(LatLonPoint locationLatLng) {
        RegeocodeQuery query = new RegeocodeQuery(locationLatLng, 1000F, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Binds the list adapter to the massifs list, then reads the launch extras and picks the
        // starting screen. mesaure_type 2 and 3 enter confirm mode, which sets measureMode to 2,
        // and 3 also opens the mode dialog; any other value starts measuring at once. view_mode 2
        // opens on the list tab. edit_area_polygon is read only when measureMode is 0, and a
        // non-empty list turns on edit mode and is drawn later by restoreEditPoints.
        requestMassifList();
        massifAdapter = new MassifListAdapter(mContext);
        massifAdapter.setItems(massifs);
        massifAdapter.setOnItemClickListener(item -> selectMassif(item));
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(mContext);
        spacingItemDecoration.setColorAndSpacing(R.color.transparent, ScreenUtils.dpToPx(mContext, 5));
        massifList.addItemDecoration(spacingItemDecoration);
        massifList.setAdapter(massifAdapter);
        Intent it = getIntent();
        measureType = it.getIntExtra("mesaure_type", 2);
        int viewMode = it.getIntExtra("view_mode", 1);
        backMode = it.getIntExtra("is_back", 0);
        closeAfterSave = it.getBooleanExtra("close", false);
        AppSettings.logVerbose("close=" + closeAfterSave);
        massifId = it.getStringExtra("massif_Id");
        //根据传入参数进入不同模式
        measureMode = measureType;
        if (measureType == 2) {
            enterConfirmMode();
        } else if (measureType == 3) {
            enterConfirmMode();
            showMeasureModeDialog();
        } else {
            enterCompleteMode();
        }
        //跳转到指定模式
        if (viewMode == 2) {
            setMapTab(R.id.btn_list);
            if (massifs.size() < 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                massifList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                massifList.setVisibility(View.VISIBLE);
            }
        }
        if (!isMeasuringMode()) {
            return;
        }
        ArrayList areaPolygon;
        areaPolygon = it.getParcelableArrayListExtra("edit_area_polygon");
        if (areaPolygon == null || areaPolygon.size() < 1) {
            return;
        }
        editPoints.clear();
        for (int i = 0; i < areaPolygon.size(); i++) {
            LatLng dragPoint = (LatLng) areaPolygon.get(i);
            editPoints.add(dragPoint);
        }
        isEditMode = true;
    }

    /**
     * 初始化View事件
     */
    @Override
    protected void initViews() {
        // Finds the views and chooses the accent and line colours, plus some icons and margins,
        // from the app configuration flags. The map tab and the first colouring button start out
        // selected.
        mapView = (MapView) findViewById(R.id.map);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        firstTabButton = (Button) findViewById(R.id.btn_1);
        secondTabButton = (Button) findViewById(R.id.btn_2);
        thirdTabButton = (Button) findViewById(R.id.btn_3);
        tagImage = (ImageView) findViewById(R.id.iv_jwb);
        mapTabButton = (Button) findViewById(R.id.btn_map);
        listTabButton = (Button) findViewById(R.id.btn_list);
        massifList = (RecyclerView) findViewById(R.id.rv_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        locationButton = (ImageView) findViewById(R.id.iv_location);
        addButton = (ImageView) findViewById(R.id.iv_add);
        areaText = (TextView) findViewById(R.id.tv_area);
        cancelButton = (ImageView) findViewById(R.id.iv_measure_cancel);
        startButton = (ImageView) findViewById(R.id.iv_measure_start);
        revokeButton = (ImageView) findViewById(R.id.iv_measure_revoke);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        perimeterText = (TextView) findViewById(R.id.tv_perimeter);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data_bg);
        accentColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.color_kenfeng);
        lineColor = ContextCompat.getColor(mContext, R.color.map_measure_line_kenfeng);

        titleLayout = (LinearLayout) findViewById(R.id.ll_btn_title);
        DrawableUtils.setSolidBackground(dataLayout, ScreenUtils.dpToPx(mContext, 6), ContextCompat.getColor(mContext, R.color.white));

        if (AppConfig.getInstance().isPotato()) {
            buttonLayout.setVisibility(View.GONE);
            locationButton.setImageResource(R.drawable.map_location_potato);
            startButton.setImageResource(R.drawable.map_measure_start_potato);

            lineColor = ContextCompat.getColor(mContext, R.color.color_potato_map_line);
            addButton.setImageResource(R.drawable.map_ruler_potato);
            accentColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.color_potato);

            RelativeLayout.LayoutParams relLayoutParam = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // Margins are multiples of an eighth of ICON_SIZE_PX. With 48 px that gives 30 px to
            // the side and 60 px below.
            relLayoutParam.setMargins(ICON_SIZE_PX / 8 * 5, 0, 0, ICON_SIZE_PX / 8 * 10);
            locationButton.setLayoutParams(relLayoutParam);

            RelativeLayout.LayoutParams relLayoutParam2 = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
            relLayoutParam2.setMargins(0, 0, ICON_SIZE_PX / 8 * 5, ICON_SIZE_PX / 8 * 10);
            addButton.setLayoutParams(relLayoutParam2);
        } else if (AppConfig.getInstance().isDemoX()) {
            accentColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.color_demox);
            lineColor = ContextCompat.getColor(mContext, R.color.color_potato_map_line);

            locationButton.setImageResource(R.drawable.map_location_potato);
        }

        setMapTab(R.id.btn_map);
        setTabSelected(firstTabButton, true);
        setTabSelected(secondTabButton, false);
        setTabSelected(thirdTabButton, false);
        selectedButtonId = R.id.btn_1;
    }

    @Override
    public void deactivate() {
        // Stops and releases the location client. The next call to activate creates a new one through
        // initMap.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Called by the map for its location source; the listener then receives each valid fix
        // from onLocationChanged.
        locationListener = listener;
        initMap();
    }

    @Override
    public void networkCallBack(AsyncTaskMessage msg) {
        // Dispatches replies by the request code they were sent with: 1 plot list, 2 plot details,
        // 3 save, 4 dialog data. A nonzero result.r counts as failure.
        switch (msg.requestCode) {
            case 2:
                // Cleared first, so any reply, whether failed or empty, lets the next visible-area
                // request go out.
                isRequesting = false;
                if (msg.result.r != 0) {
                    return;
                }
                JSON data = msg.iResponseArray.data;
                if (data == null) {
                    return;
                }
                String json = data.toString();
                List<MassifInfo> tempList = new ArrayList<>();
                // Entries that fail to parse are logged and skipped. Each parsed plot replaces the
                // outline of the listed plot with the same id, which is then redrawn.
                JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.size(); i++) {
                    MassifInfo tempDik = null;
                    try {
                        tempDik = gson.fromJson(jsonArray.get(i), MassifInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppSettings.logVerbose("地块列表数据出错，e=" + e.toString());
                        continue;
                    }
                    tempList.add(tempDik);
                }
                if (tempList.size() == 0) {
                    return;
                }
                for (int i = 0; i < tempList.size(); i++) {
                    MassifInfo newMassif = tempList.get(i);
                    for (int j = 0; j < massifs.size(); j++) {
                        MassifInfo m = massifs.get(j);
                        if (newMassif.getId().equals(m.getId())) {
                            m.setSystemAreaBusinessReqFormList(newMassif.getSystemAreaBusinessReqFormList());
                            drawMassifArea(m);
                        }
                    }
                }
                //刷新地块样式
                updateMassifStyles();
                break;
            case 1:
                dismissLoading();
                // Plot list reply. A failure, a missing body or an empty result fall back to
                // centring on the next fix; otherwise the static cache is refilled and all plots
                // are drawn.
                if (msg.result.r != 0) {
                    shouldCenterOnLocation = true;
                    return;
                }
                if (msg.iResponseArray.data == null) {
                    shouldCenterOnLocation = true;
                    return;
                }
                // The cache is cleared before parsing, so a reply whose entries all fail to parse
                // leaves it empty.
                massifCache.clear();
                json = msg.iResponseArray.data.toString();
                tempList = new ArrayList<>();
                jsonArray = new JsonParser().parse(json).getAsJsonArray();
                gson = new Gson();
                for (int i = 0; i < jsonArray.size(); i++) {
                    MassifInfo tempDik = null;
                    try {
                        tempDik = gson.fromJson(jsonArray.get(i), MassifInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppSettings.logVerbose("地块列表数据出错，e=" + e.toString());
                        continue;
                    }
                    tempList.add(tempDik);
                }
                if (tempList.size() == 0) {
                    shouldCenterOnLocation = true;
                    return;
                }
                massifCache.addAll(tempList);
                drawMassifs(tempList);
                break;
            case 3:
                // Save reply. On failure the server message is shown and the dialog stays open. On
                // success with the close extra, the new plot id from the response string is posted
                // as type 4 and the screen closes. Otherwise all plot overlays and the outline are
                // removed, the screen returns to confirm mode, both lists are requested again and
                // the user is asked whether to draw another plot.
                dismissLoading();
                if (msg.result.r != 0) {
                    ToastUtils.showCenteredToast(msg.result.m);
                    return;
                }
                confirmDialog.dismiss();
                // Clears the id that request 4 stored for the dialog.
                MassifConfirmDialog.pendingState.setId("");
                ToastUtils.showCenteredToast("地块创建成功。");
                if (closeAfterSave) {
                    MeasureResultEvent event = new MeasureResultEvent("",
                            "", "");
                    event.setCallBackType(4);
                    event.setId(msg.iResponseString.data);
                    event.setClose(closeAfterSave);
                    EventBus.getDefault().post(event);
                    finish();
                    return;
                }
                for (int i = 0; i < massifs.size(); i++) {
                    MassifInfo m = massifs.get(i);
                    if (m.getAreaPolygon() != null) {
                        m.getAreaPolygon().remove();
                    }
                    if (m.getMarker() != null) {
                        m.getMarker().remove();
                    }
                }
                massifs.clear();
                clearAll();
                enterConfirmMode();
                requestSingleMassif();
                requestMassifList();
                ConfirmDialogHelper.create(mContext,
                        "再画一块地吗？", "确定", "取消"
                        , dialog -> this.onRedrawConfirmed(dialog), dialog -> this.onRedrawCancelled(dialog)).show();
                break;
            case 4:
                if (msg.result.r != 0) {
                    return;
                }
                // Stores the returned id in the static dialog state; onDestroy and a successful
                // save clear it.
                MassifConfirmDialog.pendingState.setId(msg.iResponseString.data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10000 carries the LatLonPoint picked on the search screen under
        // result_params. The camera moves there and zooms in to 15 if it is further out.
        if (resultCode == 10000) {
            LatLonPoint latLonPoint = data.getParcelableExtra("result_params");
            if (latLonPoint == null) {
                return;
            }
            moveCameraTo(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
            if (currentZoom < 15) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a cancel event is posted for the caller.
        super.onBackPressed();
        finishWithCallback(CALLBACK_CANCEL);
    }

    /**
     * Routes clicks. The three colouring buttons select one style and show its legend image, the
     * map and list tabs switch between map and list, the search button opens MapSearchActivity,
     * and the start button either saves or begins measuring.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_add) {
            showMeasureModeDialog();
        } else if (vId == R.id.iv_zoom_in) {
            aMap.moveCamera(CameraUpdateFactory.zoomIn());
        } else if (vId == R.id.iv_zoom_out) {
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        } else if (vId == R.id.iv_location) {
            moveToLocation();
        } else if (vId == R.id.rl_back) {
            finishWithCallback(CALLBACK_CANCEL);
        } else if (vId == R.id.iv_search) {
            Intent intent = new Intent(mContext, MapSearchActivity.class);
            // Opened with request code 0; onActivityResult handles result code 10000.
            mContext.startActivityForResult(intent, CALLBACK_CANCEL);
        } else if (vId == R.id.btn_1) {
            setTabSelected(firstTabButton, true);
            setTabSelected(secondTabButton, false);
            setTabSelected(thirdTabButton, false);
            tagImage.setVisibility(View.GONE);
            resetAreaColors();
        } else if (vId == R.id.btn_2) {
            setTabSelected(firstTabButton, false);
            setTabSelected(secondTabButton, true);
            setTabSelected(thirdTabButton, false);
            tagImage.setImageResource(R.drawable.map_jiwenbiao);
            tagImage.setVisibility(View.VISIBLE);
            applyCmaColors();
        } else if (vId == R.id.btn_3) {
            setTabSelected(firstTabButton, false);
            setTabSelected(secondTabButton, false);
            setTabSelected(thirdTabButton, true);

            tagImage.setImageResource(R.drawable.map_shangqingbiao);
            tagImage.setVisibility(View.VISIBLE);
            applySateliteColors();
        } else if (vId == R.id.btn_map) {
            setMapTab(R.id.btn_map);
            massifList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (vId == R.id.btn_list) {
            setMapTab(R.id.btn_list);
            if (massifs.size() < 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                massifList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                massifList.setVisibility(View.VISIBLE);
            }
        } else if (vId == R.id.iv_measure_cancel) {
            ConfirmDialogHelper.create(mContext,
                    R.string.reg_alert_dialog_content, R.string.confirm, R.string.cancel
                    , dialog -> this.onCancelMeasureConfirmed(dialog), null).show();
        } else if (vId == R.id.iv_measure_start) {
            // The same button acts as start and complete: enterCompleteMode sets isMeasuring, so
            // the next press goes to onSaveClicked.
            if (isMeasuring) {
                onSaveClicked();
            } else {
                //进入可绘制模式
                enterCompleteMode();
            }
        } else if (vId == R.id.iv_measure_revoke) {
            undo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen stays on while this activity is shown. EventBus registration feeds the login
        // and registration handlers and is undone in onDestroy. mapView.onCreate has to come
        // before setupMap, which takes the map from the view. Only a denied permission is
        // reported.
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_map_operate);
        //监听登录事件
        EventBus.getDefault().register(this);
        initComponent();


        PermissionUtils.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.showCenteredToast("未获取到定位或保存文件权限");
            }

            @Override
            public void onGranted() {

            }
        });
        mapView.onCreate(savedInstanceState);
        //初始化地图
        setupMap();
        checkGpsEnabled();
    }

    @Override
    public void onDestroy() {
        // Releases the location client through deactivate, drops pending uiHandler messages so no
        // retry runs after destruction, and clears the static dialog id.
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        MassifConfirmDialog.pendingState.setId("");
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Every error-free fix updates the map's location display and currentLocation; in edit
        // mode nothing else happens. Otherwise the camera centres once if shouldCenterOnLocation
        // is set. The fix becomes a vertex only while measuring outside mode 0: run mode keeps the
        // camera on the user, and a fix must have nonzero speed, accuracy within 50 m and a GPS
        // source before GET_LOCATION goes to uiHandler.
        if (locationListener == null || amapLocation == null) {
            return;
        }
        if (amapLocation.getErrorCode() != 0) {
            return;
        }
        locationListener.onLocationChanged(amapLocation);
        double longitude = amapLocation.getLongitude();
        double latitude = amapLocation.getLatitude();
        currentLocation = new LatLng(latitude, longitude);
        if (isEditMode) {
            return;
        }
        if (shouldCenterOnLocation) {
            moveToLocation();
        }
        if (!isMeasuring || isMeasuringMode()) {
            return;
        }
        if (isRunMode()) {
            moveToLocation();
        }
        if (amapLocation.getSpeed() == 0 || amapLocation.getAccuracy() > 50.f) {
            return;
        }

        if (amapLocation.getLocationType() != AMapLocation.LOCATION_TYPE_GPS) {
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = HandlerComm.GET_LOCATION;
        uiHandler.sendMessage(message);
    }

    @Override
    protected void onPause() {
        // Location updates stop while paused and start again in onResume if a client exists.
        super.onPause();
        mapView.onPause();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        // Only result code 1000 with an address is used; anything else leaves the address fields
        // unchanged. addPoint asks for this geocode when the first vertex is added, so the fields
        // describe where the outline starts.
        if (code != 1000) {
            return;
        }
        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress address = result.getRegeocodeAddress();
        if (address == null) {
            return;
        }
        formattedAddress = address.getFormatAddress();
        province = address.getProvince();
        city = address.getCity();
        district = address.getDistrict();
        township = address.getTownship();

        townCode = address.getTowncode();
        adCode = address.getAdCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void setListener() {
        // Wires every clickable control to onClick; the zoom, back and search views are looked up
        // here by id.
        findViewById(R.id.iv_zoom_in).setOnClickListener(this);
        findViewById(R.id.iv_zoom_out).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        addButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        thirdTabButton.setOnClickListener(this);
        mapTabButton.setOnClickListener(this);
        listTabButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        revokeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Only reverse geocoding is requested here, so forward results are ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
