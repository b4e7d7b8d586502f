/*
 * Shows saved massifs on an AMap map and lets the user outline a new one, either by tapping
 * vertices (draw mode) or by recording GPS fixes while walking (walk mode), then measures it,
 * screenshots the map, uploads the image and saves the outline over HTTP. initData reads the
 * launch extras and picks the starting MapMode, onCreate wires the map through initMap, location
 * fixes arrive in onLocationChanged, and replies to httpRequestPost come back through
 * networkCallBack keyed by request codes 1 to 4. Taps and drags edit the shared mapPoints list,
 * editing steps are pushed onto drawActions for undoLast, and the drawing, polygonClosed and
 * currentMode flags decide which handlers act. Saving runs onSaveClicked, fitDrawingBounds and
 * uploadScreenshotAndSave, whose background work reports through uiHandler messages that lead to
 * finishWithResult, the confirm dialog and submitMassif. Results leave the screen as EventBus
 * events before finish().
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
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.AMapPara;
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
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.agreement.UrlStrategyHolder;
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
import com.solvotro.common.dialog.DialogProvider;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.BitmapUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.MapUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.SpUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.view.SpacingItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.jetbrains.annotations.NotNull;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapOperateKfActivity extends BaseMapActivity implements LocationSource, AMapLocationListener, View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Message codes for uiHandler, consecutive from 1000 (1000, 1001, 1002); they share one switch
     * with HandlerComm.GET_LOCATION, so a clashing value would be a duplicate case label and fail
     * to compile.
     */
    private static final int MSG_UPLOAD_SUCCESS = 1000;
    private static final int MSG_UPLOAD_FAILED = MSG_UPLOAD_SUCCESS + 1;
    private static final int MSG_SCREENSHOT_FAILED = MSG_UPLOAD_FAILED + 1;

    /**
     * Computed once when the class loads, from the application context rather than an activity;
     * cornerRadius is 16dp in pixels and is also divided by 8 for the layer tabs and by 16 for
     * border widths.
     */
    private static final int cornerRadius = ScreenUtils.dpToPx(AppContextHolder.getContext(), 16.0F);
    private static final int whiteColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.white);
    /**
     * Eight-entry radii arrays: the left one rounds its first two and last two entries, the right
     * one its middle four, so the map and list tab buttons read as one segmented pair in
     * selectTab.
     */
    private static final float[] cornerRadiiLeft = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius,
            cornerRadius};
    private static final float[] cornerRadiiRight = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, 0, 0};
    /**
     * Both addresses are built from the configured host at class load; loadVideoUrl uses the
     * HUIZHI one for draw mode and the ROAD one for walk mode.
     */
    private static final String ROAD_VIDEO_URL = AppConfig.getInstance().host + "/api/pdmg/base/info/app/selItemListByDictId?code=RAODISHIPIN";
    private static final String HUIZHI_VIDEO_URL = AppConfig.getInstance().host + "/api/pdmg/base/info/app/selItemListByDictId?code=HUIZHISHIPIN";

    /**
     * Static so a fetched guide-video address outlives this activity instance; an empty value
     * means not fetched yet, and playGuideVideoOnce then skips auto-play.
     */
    private static String drawVideoPath = "";
    private static String walkVideoPath = "";
    /**
     * Refilled by each successful request code 1; initMap redraws from it instead of requesting
     * again only when backFlag is 1 and it holds more than one entry, so a single cached massif
     * still triggers a fresh request.
     */
    public static ArrayList<MassifInfo> cachedMassifs = new ArrayList<>(50);

    private Projection projection;
    private AMap aMap;

    /**
     * Set when massif loading yields nothing to fit or the screen is not in list mode; the next
     * location fix in onLocationChanged recenters the map and recenterToLocation clears it.
     */
    private boolean needRecenter;
    /**
     * From the "close" extra; when true, a successful save posts the result event and finishes
     * instead of reloading and offering another drawing.
     */
    private boolean closeAfterSubmit;

    /**
     * Updated by the camera listener; the threshold of 15 switches massifs between pin icons and
     * full polygons and gates detail loading in loadVisibleMassifs.
     */
    private float zoomLevel;
    private LatLng myLocation;
    private LocationSource.OnLocationChangedListener locationListener;

    private GeocodeSearch geocodeSearch;
    private AMapLocationClient locationClient;

    private MapView mapView;
    private LinearLayout buttonLayout;
    private RelativeLayout emptyLayout;
    private LinearLayout dataLayout;
    private RecyclerView massifList;

    private ImageView locationImage;
    private ImageView addImage;
    private ImageView boundaryImage;

    private ImageView startImage;
    private ImageView cancelImage;
    private ImageView revokeImage;
    private ImageView searchImage;

    private Button firstTabButton;
    private Button secondTabButton;
    private Button thirdTabButton;

    private Button mapTabButton;
    private Button listTabButton;

    private ImageView drawImage;
    private ImageView walkImage;
    private TextView videoText;

    private int accentColor;
    private int lineColor;
    /**
     * selectedButtonId remembers which of the three layer tabs is active so drawMassifs and
     * drawMassifPolygon can reapply its fill colours; modeTabId remembers the map/list tab for
     * saving and restoring.
     */
    private int selectedButtonId;
    private int modeTabId;

    /**
     * currentMode changes as the user switches between list, draw and walk, while initialMode
     * keeps the launch mode so onCancelMeasureConfirm knows whether to return to the list or close
     * the screen.
     */
    private MapMode currentMode;
    private MapMode initialMode;

    private MassifInfo selectedMassif;
    /**
     * Created fresh in finishWithResult(4) and dismissed by networkCallBack when request code 3
     * succeeds.
     */
    private MassifConfirmDialog confirmDialog;

    /**
     * Vertex icons decoded once per instance: big for ordinary vertices, small for edge midpoints,
     * drag for the highlighted vertex; uploadScreenshotAndSave finds the highlighted marker by
     * comparing its icon with bitmapDrag.
     */
    private final BitmapDescriptor bitmapBig = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
            R.drawable.map_point_big));
    private final BitmapDescriptor bitmapSmall = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
            R.drawable.map_point_small));
    private final BitmapDescriptor bitmapDrag = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
            R.drawable.map_point_drag));

    /**
     * Counts startLocation calls; once it passes 3 the existing client is restarted and the count
     * resets.
     */
    private int locateCounter = 0;
    private boolean drawing = false;
    /**
     * True once the outline being drawn is closed into a polygon; it decides between polyline and
     * polygon updates, blocks adding taps, and enables vertex dragging.
     */
    private boolean polygonClosed;
    /**
     * Cached by calcArea and calcPerimeter and read later by finishWithResult, so they hold the
     * values from the last label update before saving.
     */
    private double areaValue = 0;
    private double perimeterValue = 0;
    /**
     * True when the launch intent carried an outline to edit; it suppresses recentering on fixes,
     * skips the initial zoom, hides the massif named by massifId, and turns a successful upload
     * into a result event instead of the confirm dialog.
     */
    private boolean editMode;
    /**
     * Guards requestMassifInfo so only one detail request (code 2) is in flight; networkCallBack
     * clears it on any reply.
     */
    private boolean requesting;

    /**
     * Set when an ACTION_DOWN picks an existing vertex of a closed outline; cleared by the next
     * ACTION_DOWN or consumed by onMapClick so that one click adds no vertex.
     */
    private boolean skipNextMapClick;

    private LinearLayout titleLayout;
    private TextView areaText;
    private TextView perimeterText;

    /**
     * Index into mapPoints of the vertex being dragged, or -1 when none; dragOriginPoint keeps its
     * position from before the drag so ACTION_UP can record an undo step.
     */
    private int selectedPointIndex;
    private LatLng dragOriginPoint;
    /**
     * From the "is_back" extra: 1 lets initMap reuse cachedMassifs, and any non-zero value skips
     * the delayed zoom to level 18.
     */
    private int backFlag;

    /**
     * Vertices of the outline being drawn, in order; each carries its vertex marker and, once
     * updateEdgeMarkers has run, a midpoint marker for the edge to the next vertex.
     */
    private ArrayList<MapPoint> mapPoints = new ArrayList<>();
    /**
     * Outline passed in the "edit_area_polygon" extra; drawEditPolygon turns it into mapPoints.
     */
    private ArrayList<LatLng> editPoints = new ArrayList<>();
    private ArrayList<MassifInfo> massifs = new ArrayList<>();
    /**
     * Undo history read from the end by undoLast; action 1 marks an added vertex, 2 a drag with
     * the earlier position, 3 the closing of the outline.
     */
    private ArrayList<DrawAction> drawActions = new ArrayList<>(20);

    /**
     * Only one of these is visible at a time: updatePolyline shows the open outline and hides the
     * polygon, updatePolygon does the reverse.
     */
    private Polygon drawPolygon;
    private Polyline drawPolyline;

    /**
     * Filled by reverse geocoding the first vertex; townCode is sent as the SZDQ value, the others
     * go into the confirm dialog text and the result event.
     */
    private String formatAddress;
    private String province;
    private String city;
    private String district;
    private String township;
    private String townCode;
    private String adCode;
    /**
     * Id from the "massif_Id" extra; in editMode the massif with this id is hidden so it does not
     * overlap the outline being edited.
     */
    private String massifId;
    /**
     * Written on a pool thread after the image upload and read on the main thread by submitMassif
     * and finishWithResult(5), after the success message arrives.
     */
    private String screenShotUrl;

    /**
     * Captured by switchToDrawMode and restored by onCancelMeasureConfirm and onRedrawCancel so
     * leaving a drawing returns to the earlier view.
     */
    private LatLng savedCenter;
    private float savedZoom;
    private int savedModeTabId;
    /**
     * Set by fitDrawingBounds; the next drawMassifs applies it instead of fitting all massifs and
     * then loads details for what is visible.
     */
    private CameraUpdate pendingCameraUpdate = null;

    /**
     * Holds the id and area from the confirm dialog while the login page is open; onLoginSuccess
     * and onRegisterFinish resubmit from it.
     */
    private RequestMassifData pendingRequest;

    private MassifListAdapter massifAdapter;

    /**
     * Reset to 0 by onSaveClicked; the handler retries while it is at most 3, so the first failure
     * at 0 and later ones at 1, 2 and 3 each retry, giving five attempts before giving up.
     */
    private int retryCount;
    /**
     * Code from the latest screenshot callback, appended to the final screenshot-failure toast.
     */
    private int screenshotErrorCode;

    /**
     * Main-thread handler created with the no-argument constructor, so it binds to the thread that
     * builds the activity; the pool thread in uploadScreenshotAndSave and onLocationChanged post
     * to it, so UI and map work happen here.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_SUCCESS:
                    dismissLoading();
                    // In editMode the outline is returned to the caller as an event (5); otherwise
                    // the confirm dialog opens so the user can name and submit the massif (4).
                    finishWithResult(editMode ? 5 : 4);
                    break;
                case MSG_UPLOAD_FAILED:
                    dismissLoading();
                    // An upload failure retakes the screenshot as well, because
                    // uploadScreenshotAndSave always starts from the capture.
                    if (retryCount <= 3) {
                        retryCount++;
                        uploadScreenshotAndSave();
                    } else {
                        ToastUtils.showShortToast("数据上传未完成，请重试");
                        // After the last attempt, restoreMarkerState shows the markers hidden for
                        // the screenshot and startDrawing re-enables drawing, which onSaveClicked
                        // had ended, so the user can save again.
                        restoreMarkerState();
                        startDrawing();
                    }
                    break;
                case MSG_SCREENSHOT_FAILED:
                    dismissLoading();
                    if (retryCount <= 3) {
                        retryCount++;
                        // Screenshot retries wait 50 ms and then run uploadScreenshotAndSave again
                        // through retryOnUiThread and retryUpload.
                        uiHandler.postDelayed(this::retryOnUiThread, 50);
                    } else {
                        ToastUtils.showShortToast("屏幕截取未完成，请重试" + screenshotErrorCode);
                        restoreMarkerState();
                        startDrawing();
                    }
                    break;
                // Walk-mode fix from onLocationChanged becomes a vertex; addPoint skips a location
                // equal to an existing vertex, hides the marker outside draw mode, and records no
                // undo step.
                case HandlerComm.GET_LOCATION:
                    // 走地模式下把当前定位加入为地块的点
                    addPoint(myLocation.clone());
                    updatePolyline();
                    updateMeasureLabels();
                    break;
            }
        }

        private void retryOnUiThread() {
            runOnUiThread(this::retryUpload);
        }

        private void retryUpload() {
            uploadScreenshotAndSave();
        }

    };

    @Override
    protected void initData() {
        // Needs massifList and the other views from initViews. requestConfig (code 4) fetches the
        // id kept in MassifConfirmDialog.pendingState, both guide-video addresses are fetched, and
        // the adapter is bound to the same massifs list that drawMassifs refills before calling
        // notifyDataSetChanged.
        requestConfig();
        loadVideoUrl(MapMode.DRAW);
        loadVideoUrl(MapMode.WALK);
        massifAdapter = new MassifListAdapter(mContext);
        massifAdapter.setItems(massifs);
        massifAdapter.setOnItemClickListener(this::openMassif);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(mContext);
        itemDecoration.setColorAndSpacing(R.color.transparent, ScreenUtils.dpToPx(mContext, 5.0F));
        massifList.addItemDecoration(itemDecoration);
        massifList.setAdapter(massifAdapter);

        Intent intent = getIntent();
        // The extra is an index into MapMode.values(); the default opens the massif list, and 3 the
        // list with the mode choice (as on MapOperateActivity). Other values outside the enum throw.
        int measureType = intent.getIntExtra("mesaure_type", MapMode.MASSIF_LIST.ordinal());
        // measureType itself is kept unchanged so the check further down still sees 3 and triggers
        // the add button.
        initialMode = MapMode.values()[measureType == 3 ? MapMode.MASSIF_LIST.ordinal() : measureType];
        int listMode = intent.getIntExtra("view_mode", 1);
        backFlag = intent.getIntExtra("is_back", 0);
        closeAfterSubmit = intent.getBooleanExtra("close", false);

        AppSettings.logInfo("close=" + closeAfterSubmit);

        massifId = intent.getStringExtra("massif_Id");

        currentMode = initialMode;
        if (currentMode == MapMode.MASSIF_LIST) {
            switchToMassifList();
        } else {
            switchToDrawMode();
        }

        // At this point massifs is usually still empty because loading is asynchronous, so the
        // empty layout shows until drawMassifs sets the list visibility.
        if (listMode == 2) {
            selectTab(R.id.btn_list);
            if (massifs.size() < 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                massifList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                massifList.setVisibility(View.VISIBLE);
            }
        }
        // performClick runs the iv_add branch of onClick, which enters draw mode; initialMode
        // stays MASSIF_LIST, so cancelling the drawing returns to the list instead of closing.
        if (measureType == 3) {
            addImage.performClick();
        }

        // Only draw mode takes an outline to edit; the points are kept in editPoints and drawn by
        // drawEditPolygon from initMap, so they must be set before initMap runs.
        if (!isDrawMode()) {
            return;
        }

        ArrayList<LatLng> points = intent.getParcelableArrayListExtra("edit_area_polygon");
        if (points == null || points.size() < 1) {
            return;
        }

        editPoints.clear();
        editPoints.addAll(points);
        editMode = true;
    }

    @Override
    protected void initViews() {
        mapView = findViewById(R.id.map);
        buttonLayout = findViewById(R.id.ll_btn);
        tvTitle = findViewById(R.id.tv_title);
        firstTabButton = findViewById(R.id.btn_1);
        secondTabButton = findViewById(R.id.btn_2);
        thirdTabButton = findViewById(R.id.btn_3);
        boundaryImage = findViewById(R.id.iv_jwb);
        mapTabButton = findViewById(R.id.btn_map);
        drawImage = findViewById(R.id.ivDraw);
        videoText = findViewById(R.id.tv_video);
        walkImage = findViewById(R.id.ivWalk);
        listTabButton = findViewById(R.id.btn_list);
        massifList = findViewById(R.id.rv_list);
        emptyLayout = findViewById(R.id.rl_empty);
        locationImage = findViewById(R.id.iv_location);
        addImage = findViewById(R.id.iv_add);
        areaText = findViewById(R.id.tv_area);
        cancelImage = findViewById(R.id.iv_measure_cancel);
        startImage = findViewById(R.id.iv_measure_start);
        revokeImage = findViewById(R.id.iv_measure_revoke);
        searchImage = findViewById(R.id.iv_search);
        perimeterText = findViewById(R.id.tv_perimeter);
        dataLayout = findViewById(R.id.ll_data_bg);
        accentColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_kenfeng);
        lineColor = ContextCompat.getColor(mContext, R.color.map_measure_line_kenfeng);
        titleLayout = findViewById(R.id.ll_btn_title);
        DrawableUtils.setSolidBackground(dataLayout, ScreenUtils.dpToPx(mContext, 6.0F), ContextCompat.getColor(mContext, R.color.white));
        // Default state: map tab selected and the first layer tab active, meaning massifs keep
        // their transparent fill.
        selectTab(R.id.btn_map);
        setTabSelected(firstTabButton, true);
        setTabSelected(secondTabButton, false);
        setTabSelected(thirdTabButton, false);
        selectedButtonId = R.id.btn_1;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_zoom_in).setOnClickListener(this);
        findViewById(R.id.iv_zoom_out).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        addImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);
        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        thirdTabButton.setOnClickListener(this);
        mapTabButton.setOnClickListener(this);
        listTabButton.setOnClickListener(this);
        drawImage.setOnClickListener(this);
        walkImage.setOnClickListener(this);
        videoText.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        startImage.setOnClickListener(this);
        revokeImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
    }

    /**
     * Dismisses any open loading dialog first, so repeated calls during upload retries replace the
     * dialog instead of stacking new ones.
     */
    @Override
    protected void showLoading(String s) {
        dismissLoading();
        (dialogLoading = DialogProvider.createLoadingDialog(mContext, s, false)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible, which a walk recording relies on
        // since points come only from location fixes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_map_operate_kf);
        // Paired with unregister in onDestroy; the subscribers are onLoginSuccess and
        // onRegisterFinish.
        EventBus.getDefault().register(this);
        initComponent();
        // Granting does nothing here; location updates start through activate once the map enables
        // its location layer, independent of this callback.
        PermissionUtils.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
                ToastUtils.showShortToast("未获取到定位或保存文件权限");
            }
        });

        // The map view must receive onCreate before initMap calls getMap; onResume, onPause and
        // onDestroy forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        initMap();
        checkGpsEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The client exists only after activate has called startLocation and is nulled by
        // deactivate, hence the null checks here and in onPause.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        // deactivate destroys the location client, removing handler callbacks drops pending
        // retries and queued location points, and clearing pendingState stops a fetched id from
        // carrying into the next use of the confirm dialog.
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        MassifConfirmDialog.pendingState.setId("");
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        startLocation();
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes with a non-zero error code are ignored entirely, leaving myLocation at its last
        // good value.
        if (locationListener == null || aMapLocation == null) {
            return;
        }

        if (aMapLocation.getErrorCode() != 0) {
            return;
        }

        locationListener.onLocationChanged(aMapLocation);
        double longitude = aMapLocation.getLongitude();
        double latitude = aMapLocation.getLatitude();
        myLocation = new LatLng(latitude, longitude);

        // While editing an outline the camera is left alone and no walk points are added.
        if (editMode) {
            return;
        }

        if (needRecenter) {
            recenterToLocation();
        }

        // Past this check only a running recording outside draw mode remains, which in practice is
        // walk mode after the start button.
        if (!drawing || isDrawMode()) {
            return;
        }

        if (isWalkMode()) {
            recenterToLocation();
        }

        // Only moving, GPS-sourced fixes with accuracy of 50 m or better become vertices; for
        // example a fix with accuracy 60, or one from network positioning, is skipped while the
        // map still follows the user.
        if (aMapLocation.getSpeed() == 0 || aMapLocation.getAccuracy() > 50 || aMapLocation.getLocationType() != AMapLocation.LOCATION_TYPE_GPS) {
            return;
        }

        // Points are added through the handler (what GET_LOCATION) rather than directly from this
        // listener.
        Message message = uiHandler.obtainMessage();
        message.what = HandlerComm.GET_LOCATION;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add) {
            // currentMode must be set before switchToDrawMode because that method reads it through
            // updateModeButtons and isDrawMode.
            currentMode = MapMode.DRAW;
            switchToDrawMode();
        } else if (id == R.id.iv_zoom_in) {
            aMap.moveCamera(CameraUpdateFactory.zoomIn());
        } else if (id == R.id.iv_zoom_out) {
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        } else if (id == R.id.iv_location) {
            recenterToLocation();
        } else if (id == R.id.rl_back) {
            finishWithResult(0);
        } else if (id == R.id.iv_search) {
            Intent intent = new Intent(mContext, MapSearchActivity.class);
            // Request code 0; onActivityResult checks only the result code 10000 returned by the
            // search screen.
            mContext.startActivityForResult(intent, 0);
        } else if (id == R.id.btn_1) {
            // Layer tabs: the first clears fills, the second colours massifs from CMA data, the
            // third from satellite data, and setTabSelected stores the choice for later redraws.
            setTabSelected(firstTabButton, true);
            setTabSelected(secondTabButton, false);
            setTabSelected(thirdTabButton, false);
            boundaryImage.setVisibility(View.GONE);
            resetMassifColors();
        } else if (id == R.id.btn_2) {
            setTabSelected(firstTabButton, false);
            setTabSelected(secondTabButton, true);
            setTabSelected(thirdTabButton, false);
            boundaryImage.setImageResource(R.drawable.map_jiwenbiao);
            boundaryImage.setVisibility(View.VISIBLE);
            applyCmaColors();
        } else if (id == R.id.btn_3) {
            setTabSelected(firstTabButton, false);
            setTabSelected(secondTabButton, false);
            setTabSelected(thirdTabButton, true);
            boundaryImage.setImageResource(R.drawable.map_shangqingbiao);
            boundaryImage.setVisibility(View.VISIBLE);
            applySatelliteColors();
        } else if (id == R.id.btn_map) {
            selectTab(R.id.btn_map);
            massifList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (id == R.id.btn_list) {
            selectTab(R.id.btn_list);
            if (massifs.size() < 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                massifList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                massifList.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.iv_measure_cancel) {
            // Cancelling asks for confirmation first; the positive button runs
            // onCancelMeasureConfirm and the negative one does nothing.
            ConfirmDialogHelper.create(
                    mContext,
                    R.string.reg_alert_dialog_content,
                    R.string.confirm, R.string.cancel,
                    this::onCancelMeasureConfirm, null).show();
        } else if (id == R.id.iv_measure_start) {
            // The same button starts a walk recording when not drawing (switchToDrawMode keeps
            // currentMode WALK) and saves the outline once drawing.
            if (drawing) {
                onSaveClicked();
            } else {
                switchToDrawMode();
            }
        } else if (id == R.id.iv_measure_revoke) {
            undoLast();
        } else if (id == R.id.tv_video) {
            playVideo();
        } else if (id == R.id.ivDraw) {
            currentMode = MapMode.DRAW;
            updateModeButtons();
            switchToDrawMode();
        } else if (id == R.id.ivWalk) {
            // Order matters: switchToMassifList discards any drawn points and sets list mode, then
            // walk mode is set, and switchToStartState waits for the start button.
            switchToMassifList();
            currentMode = MapMode.WALK;
            updateModeButtons();
            switchToStartState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data must be non-null for this result code since the extra is read directly.
        if (resultCode == 10000) {
            LatLonPoint result = data.getParcelableExtra("result_params");
            if (result == null) {
                return;
            }

            LatLng latLng = new LatLng(result.getLatitude(), result.getLongitude());
            moveCamera(latLng);

            // zoomLevel still holds the value from before the animated move, so a search result
            // found at zoom 12 jumps straight to 15 while a result viewed at 17 keeps that zoom.
            if (zoomLevel < 15) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
        }
    }

    @Override
    public void networkCallBack(AsyncTaskMessage msg) {
        // Request codes match the httpRequestPost calls: 1 loads the massif overview, 2 the
        // details for visible massifs, 3 the save, 4 the id for the confirm dialog.
        switch (msg.requestCode) {
            case 1:
                dismissLoading();

                if (msg.result.r != 0) {
                    needRecenter = true;
                    return;
                }

                if (msg.iResponseArray.data == null) {
                    needRecenter = true;
                    return;
                }

                // The cache is cleared only once data is present, so a reply with no parseable
                // entries leaves it empty and the map recenters on the user instead.
                cachedMassifs.clear();
                String str0 = msg.iResponseArray.data.toString();
                List<MassifInfo> list0 = new ArrayList<>();
                JsonArray array0 = new JsonParser().parse(str0).getAsJsonArray();
                Gson gson0 = new Gson();

                // Each element is parsed separately so one malformed entry is logged and skipped
                // without losing the others.
                for (int i = 0; i < array0.size(); i++) {
                    try {
                        MassifInfo model = gson0.fromJson(array0.get(i), MassifInfo.class);
                        list0.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppSettings.logInfo("地块列表数据出错，e=" + e.toString());
                    }
                }

                if (list0.size() == 0) {
                    needRecenter = true;
                    return;
                }

                cachedMassifs.addAll(list0);
                drawMassifs(list0);
                break;
            case 2:
                // Cleared before any check so that a failed reply still lets the next
                // requestMassifInfo through.
                requesting = false;
                if (msg.result.r != 0) {
                    return;
                }

                if (msg.iResponseArray.data == null) {
                    return;
                }

                String str = msg.iResponseArray.data.toString();
                List<MassifInfo> list = new ArrayList<>();
                JsonArray array = new JsonParser().parse(str).getAsJsonArray();
                Gson gson = new Gson();

                for (int i = 0; i < array.size(); i++) {
                    try {
                        MassifInfo model = gson.fromJson(array.get(i), MassifInfo.class);
                        list.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppSettings.logInfo("地块列表数据出错，e=" + e.toString());
                    }
                }

                if (list.size() == 0) {
                    return;
                }

                // Merges detail replies by id: each matching displayed massif gets the returned
                // point list and is redrawn, which also replaces its label marker.
                for (int i = 0; i < list.size(); i++) {
                    MassifInfo model = list.get(i);
                    for (int j = 0; j < massifs.size(); j++) {
                        MassifInfo model1 = massifs.get(j);
                        if (model.getId().equals(model1.getId())) {
                            model1.setSystemAreaBusinessReqFormList(model.getSystemAreaBusinessReqFormList());
                            drawMassifPolygon(model1);
                        }
                    }
                }

                // New shapes are created visible, so the zoom rules are reapplied to hide or show
                // them correctly.
                refreshMassifStyles();
                break;
            case 3:
                dismissLoading();

                if (msg.result.r != 0) {
                    ToastUtils.showShortToast(msg.result.m);
                    return;
                }

                // Clearing pendingState here means the next drawing in this screen uses the id
                // fetched by the requestConfig call further down.
                confirmDialog.dismiss();
                MassifConfirmDialog.pendingState.setId("");
                ToastUtils.showShortToast("地块创建成功。");

                // When the caller asked to close after submitting, the id returned by the server
                // travels in a type 4 event and the screen ends here.
                if (closeAfterSubmit) {
                    MeasureResultEvent result = new MeasureResultEvent("", "", "");
                    result.setCallBackType(4);
                    result.setId(msg.iResponseString.data);
                    result.setClose(closeAfterSubmit);

                    EventBus.getDefault().post(result);
                    finish();
                    return;
                }

                // Every massif shape is taken off the map before the list is emptied, since the
                // reload through requestSingleMassif draws them all again.
                for (int i = 0; i < massifs.size(); i++) {
                    MassifInfo massif = massifs.get(i);
                    if (massif.getAreaPolygon() != null) {
                        massif.getAreaPolygon().remove();
                    }
                    if (massif.getMarker() != null) {
                        massif.getMarker().remove();
                    }
                }

                // Resets to list mode, reloads massifs, fetches a new config id, then offers
                // another drawing through onRedrawConfirm or onRedrawCancel.
                massifs.clear();
                clearDrawing();
                switchToMassifList();
                requestSingleMassif();
                requestConfig();

                ConfirmDialogHelper.create(
                        mContext,
                        "再画一块地吗？",
                        "确定", "取消", this::onRedrawConfirm, this::onRedrawCancel)
                        .show();
                break;
            case 4:
                if (msg.result.r != 0) {
                    return;
                }

                // Stored for MassifConfirmDialog; onDestroy and a successful save reset it to an
                // empty id.
                MassifConfirmDialog.pendingState.setId(msg.iResponseString.data);
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // 1000 is the geocoder's success code; on any other code the address fields keep their
        // earlier values.
        if (i != 1000) {
            return;
        }

        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }

        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        if (regeocodeAddress == null) {
            return;
        }

        // These overwrite the fields for every successful lookup, and addPoint triggers a lookup
        // only for the first vertex, so they describe where the outline starts.
        formatAddress = regeocodeAddress.getFormatAddress();
        province = regeocodeAddress.getProvince();
        city = regeocodeAddress.getCity();
        district = regeocodeAddress.getDistrict();
        township = regeocodeAddress.getTownship();
        townCode = regeocodeAddress.getTowncode();
        adCode = regeocodeAddress.getAdCode();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onBackPressed() {
        // Posts a type 0 event so listeners learn the screen closed without a result.
        super.onBackPressed();
        finishWithResult(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // A submit interrupted by the login page is replayed here; pendingRequest is reset only at
        // the start of onConfirm.
        if (pendingRequest == null) {
            return;
        }

        submitMassif(pendingRequest.getName(), pendingRequest.getArea());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinish(RegisterFinishEvent event) {
        if (pendingRequest == null) {
            return;
        }

        submitMassif(pendingRequest.getName(), pendingRequest.getArea());
    }

    private void initMap() {
        // Guard so the map is configured once; projection is cached for onDrawTouch to turn touch
        // coordinates into map positions.
        if (aMap != null) {
            return;
        }

        aMap = mapView.getMap();
        projection = aMap.getProjection();
        aMap.setMapType(1);
        // The location source is set before setMyLocationEnabled so that the map's activate call
        // reaches this activity.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        // The delayed zoom to 18 applies only on a fresh launch; editing fits the outline instead
        // and returning keeps the earlier view.
        if (!editMode && backFlag == 0) {
            mapView.postDelayed(this::zoomToStreetLevel, 500);
        }

        aMap.addTileOverlay(createTileOverlayOptions());
        geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
        setMapListeners();
        drawEditPolygon();

        // Without a login no massifs are requested; the map just recenters on the next fix after
        // 300 ms.
        if (!LoginManager.isLoggedIn()) {
            mapView.postDelayed(this::requestRecenter, 300);
            return;
        }

        // More than one cached massif is needed to reuse the cache; otherwise a fresh overview is
        // requested.
        if (backFlag == 1 && cachedMassifs.size() > 1) {
            drawMassifs(cachedMassifs);
        } else {
            requestSingleMassif();
        }
    }

    private void startLocation() {
        // First call builds a continuous, GPS-first, high-accuracy client with a 2 s interval.
        // Later calls count up and restart it on every fourth: counts go 1, 2, 3, 4, and the call
        // that sees 4 restarts and ends at 1.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(BaseApplication.appContext);
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setGpsFirst(true);
            option.setHttpTimeOut(10000);
            option.setInterval(2000);
            option.setNeedAddress(true);
            option.setOnceLocation(false);
            option.setOnceLocationLatest(false);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } else if (locateCounter > 3) {
            locationClient.startLocation();
            locateCounter = 0;
        }

        locateCounter++;
    }

    public void reverseGeocode(LatLonPoint point) {
        // Looks up addresses within 1000 m of the point in the map's own coordinate system; the
        // reply arrives in onRegeocodeSearched. geocodeSearch is set in initMap, so this works
        // only after initMap.
        RegeocodeQuery query = new RegeocodeQuery(point, 1000, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void requestConfig() {
        JSONObject postData = new JSONObject();
        postData.put("type", "DIKUAI");
        httpRequestPost(4, "", UrlStrategyHolder.getUrlStrategy().getConfigUrl(), postData);
    }

    private void loadVideoUrl(final MapMode mode) {
        // Walk mode uses the road video, every other mode the drawing one.
        String url = HUIZHI_VIDEO_URL;
        if (mode == MapMode.WALK) {
            url = ROAD_VIDEO_URL;
        }

        OkHttpUtils.get().url(url)
                .addHeader("referer", url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String s, int i) {
                        AppSettings.logDebug("videoPath=" + s);
                        // Quotes are stripped because the body arrives as a quoted string; errors
                        // are ignored, leaving the stored path empty and disabling auto-play.
                        String path = s.replaceAll("\"", "");
                        if (mode == MapMode.DRAW) {
                            drawVideoPath = path;
                        } else if (mode == MapMode.WALK) {
                            walkVideoPath = path;
                        }
                        // Auto-play starts only if the user is still in the mode this address
                        // belongs to.
                        if (mode == currentMode && !isFinishing()) {
                            playGuideVideoOnce();
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                    }
                });
    }

    private void requestSingleMassif() {
        // The loading dialog shows only in list mode; other modes load silently in the background.
        if (isMassifListMode()) {
            showLoading("地块加载中...");
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mode", "DT_SINGLE");
        jsonObject.put("type", "DIKUAI");
        jsonObject.put("fileType", "BASEINFO_TOUXIANG");
        httpRequestPost(1, "", UrlStrategyHolder.getUrlStrategy().getMassifListUrl(), jsonObject);
    }

    private void setMapListeners() {
        // Both callbacks refresh styles, so icons and polygons switch while zooming as well as
        // when it ends.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                zoomLevel = cameraPosition.zoom;
                refreshMassifStyles();
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoomLevel = cameraPosition.zoom;
                refreshMassifStyles();
            }
        });

        // Map taps go to onMapClick, marker taps are consumed so they have no effect, and raw
        // touches go to onDrawTouch for closing and dragging vertices.
        aMap.setOnMapClickListener(latLng -> onMapClick(latLng));
        aMap.setOnMarkerClickListener(e1 -> true);
        aMap.setOnMapTouchListener(MapOperateKfActivity.this::onDrawTouch);
        aMap.setAMapGestureListener(new AMapGestureListener() {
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

            // Called when the map stops moving, which is when visible massif details are fetched.
            @Override
            public void onMapStable() {
                loadVisibleMassifs();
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

    private void loadVisibleMassifs() {
        // Detail loading runs only at zoom 15 or closer, where polygons are shown.
        if (zoomLevel < 15) {
            return;
        }

        if (massifs.size() < 1) {
            return;
        }

        ArrayList<String> ids = new ArrayList<>(10);
        VisibleRegion region = aMap.getProjection().getVisibleRegion();

        for (int i = 0; i < massifs.size(); i++) {
            MassifInfo massif = massifs.get(i);
            List<LatLng> points = massif.getSystemAreaBusinessReqFormList();

            // Only massifs whose point list holds exactly one point still lack a full outline; one
            // whose point falls inside the visible bounds is requested, so with three such massifs
            // and two in view, two ids are sent.
            if (points == null || points.size() != 1) {
                continue;
            }

            if (region.latLngBounds.contains(points.get(0))) {
                ids.add(massif.getId());
            }
        }

        requestMassifInfo(ids);
    }

    private void requestMassifInfo(List<String> list) {
        // Drops the request while another is in flight or when no id was collected.
        if (requesting) {
            return;
        }

        if (list == null || list.size() == 0) {
            return;
        }

        requesting = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("idList", list);
        jsonObject.put("mode", "DT");
        jsonObject.put("type", "DIKUAI");
        jsonObject.put("fileType", "BASEINFO_TOUXIANG");
        httpRequestPost(2, "", UrlStrategyHolder.getUrlStrategy().getMassifListUrl(), jsonObject);
    }

    private void refreshMassifStyles() {
        if (massifs.size() < 1) {
            return;
        }

        // Below zoom 15 each massif shows only a pin icon anchored near its bottom; at 15 or above
        // the polygon shows with its id label centred on it.
        boolean useSmallIcon = zoomLevel < 15;

        for (int i = 0; i < massifs.size(); i++) {
            MassifInfo massif = massifs.get(i);
            Polygon polygon = massif.getAreaPolygon();
            Marker marker = massif.getMarker();

            // The massif being edited stays hidden at every zoom.
            if (editMode && massifId != null && massifId.equals(massif.getId())) {
                polygon.setVisible(false);
                marker.setVisible(false);
                continue;
            }

            marker.setVisible(true);

            if (useSmallIcon) {
                polygon.setVisible(false);

                // State "XG" selects the disabled pin icon; any other state uses the current one.
                if (massif.getState().equalsIgnoreCase("XG")) {
                    marker.setIcon(getDisabledIcon());
                } else {
                    marker.setIcon(getCurrentIcon());
                }

                marker.setAnchor(0.5F, 0.9F);
            } else {
                polygon.setVisible(true);
                marker.setIcon(massif.getBitmapDescriptor());
                marker.setAnchor(0.5F, 0.5F);
            }
        }
    }

    private void selectMassifAt(LatLng latLng) {
        // The first massif whose polygon contains the tap is opened, which finishes the screen
        // through finishWithResult(1).
        if (massifs.isEmpty()) {
            return;
        }

        for (MassifInfo massif : massifs) {
            if (massif.getAreaPolygon() == null) {
                continue;
            }

            if (massif.getAreaPolygon().contains(latLng)) {
                openMassif(massif);
                break;
            }
        }
    }

    private void setTabSelected(Button btn, boolean isSelected) {
        // Selecting a layer tab records its id; the caller deselects the other two.
        if (isSelected) {
            selectedButtonId = btn.getId();
        }

        if (isSelected) {
            btn.setTextColor(whiteColor);
            // Corner radius here is one eighth of cornerRadius, smaller than the map/list tabs.
            DrawableUtils.setSolidBackground(btn, cornerRadius / 8, accentColor);
        } else {
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.cl_gray0));
            DrawableUtils.setSolidBackground(btn, cornerRadius / 8, ContextCompat.getColor(mContext, R.color.transparent1));
        }
    }

    private void selectTab(int id) {
        // The chosen half gets accent fill and white text, the other half white fill with an
        // accent border of cornerRadius / 16.
        modeTabId = id;

        if (id == R.id.btn_map) {
            mapTabButton.setTextColor(whiteColor);
            DrawableUtils.setRadiiBorderBackground(mapTabButton, cornerRadiiLeft, 0, accentColor, accentColor);
            listTabButton.setTextColor(accentColor);
            // Only the list branch sets list or empty visibility; switching to the map tab leaves
            // hiding the list to the caller.
            DrawableUtils.setRadiiBorderBackground(listTabButton, cornerRadiiRight, cornerRadius / 16, accentColor, whiteColor);
        } else {
            listTabButton.setTextColor(whiteColor);
            DrawableUtils.setRadiiBorderBackground(listTabButton, cornerRadiiRight, 0, accentColor, accentColor);
            mapTabButton.setTextColor(accentColor);
            DrawableUtils.setRadiiBorderBackground(mapTabButton, cornerRadiiLeft, cornerRadius / 16, accentColor, whiteColor);

            if (massifs.size() > 0) {
                massifList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                massifList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkGpsEnabled() {
        // If GPS is off, a dialog offers to open location settings through onGpsDialogConfirm.
        if (FileProviderUtils.isGpsEnabled(mContext)) {
            return;
        }

        ConfirmDialogHelper.create(mContext, R.string.map_not_open_gps_tips, R.string.yes, R.string.no, this::onGpsDialogConfirm, null).show();
    }

    private void onMapClick(LatLng latLng) {
        // In list mode a tap opens a massif; in walk mode taps do nothing.
        if (isMassifListMode()) {
            selectMassifAt(latLng);
            return;
        }

        if (!isDrawMode() || !drawing) {
            return;
        }

        // Once closed, the outline changes only by dragging vertices or midpoints in onDrawTouch.
        if (polygonClosed) {
            return;
        }

        // The tap that picked a vertex is not also added as a new vertex.
        if (skipNextMapClick) {
            skipNextMapClick = false;
            return;
        }

        addPoint(latLng);
        updatePolyline();
        updateMeasureLabels();
    }

    private void onDrawTouch(MotionEvent event) {
        switch (event.getAction()) {
            // A new touch clears the skip flag, so only the click belonging to the vertex
            // selection is skipped.
            case MotionEvent.ACTION_DOWN:
                skipNextMapClick = false;
                final Point screenPoint = new Point((int) event.getX(), (int) event.getY());
                final LatLng latLng = projection.fromScreenLocation(screenPoint);

                selectedPointIndex = findNearbyPointIndex(latLng, false);

                // Touching near the first vertex with at least three vertices closes the outline;
                // for example with four open vertices, a touch near vertex 0 draws the polygon,
                // shows midpoint markers and records action 3.
                if (selectedPointIndex == 0 && !polygonClosed && mapPoints.size() > 2) {
                    polygonClosed = true;
                    updateEdgeMarkers();
                    updatePolygon();
                    updateMeasureLabels();

                    Marker marker = mapPoints.get(0).getMarker();
                    marker.setAnchor(0.5F, 0.9F);
                    marker.setIcon(bitmapDrag);
                    marker.setZIndex(9999);
                    drawActions.add(new DrawAction(3));
                    return;
                }

                // While the outline is open, a touch that misses vertex 0 falls through and
                // onMapClick adds the vertex.
                if (polygonClosed) {
                    if (selectedPointIndex < 0) {
                        // No vertex nearby, so the nearest edge midpoint is tried; a hit inserts a
                        // new vertex there and starts dragging it.
                        selectedPointIndex = findNearbyPointIndex(latLng, true);

                        if (selectedPointIndex < 0) {
                            return;
                        }

                        LatLng latLng1 = mapPoints.get(selectedPointIndex).getMarkerChild().getPosition();
                        Marker marker = addMarker(latLng1);
                        marker.setIcon(bitmapDrag);
                        marker.setZIndex(9999);
                        marker.setAnchor(0.5F, 0.9F);

                        for (int i = 0; i < mapPoints.size(); i++) {
                            mapPoints.get(i).getMarker().setIcon(bitmapBig);
                            mapPoints.get(i).getMarker().setAnchor(0.5F, 0.5F);
                        }

                        MapPoint point = new MapPoint(latLng1, marker);
                        // The new vertex goes after the edge's start: with five vertices, the
                        // midpoint of edge 4 to 0 gives index 5, which is appended; edge 1 to 2
                        // gives index 2, and recorded actions at index 2 or later shift to keep
                        // pointing at the same vertices.
                        int index = selectedPointIndex + 1;

                        if (index > mapPoints.size() - 1) {
                            mapPoints.add(point);
                        } else {
                            mapPoints.add(index, point);
                            for (int i = 0; i < drawActions.size(); i++) {
                                DrawAction drawAction = drawActions.get(i);
                                if (drawAction.getPointIndex() >= index) {
                                    drawAction.setPointIndex(drawAction.getPointIndex() + 1);
                                }
                            }
                        }

                        // This action goes to the front of the history, so undoLast reaches it
                        // only after the later actions.
                        drawActions.add(0, new DrawAction(1));
                        // The drag origin is the midpoint position, so moving away from it records
                        // a type 2 action on ACTION_UP.
                        selectedPointIndex = mapPoints.indexOf(point);
                        dragOriginPoint = mapPoints.get(selectedPointIndex).getLatLng();
                        updateEdgeMarkers();
                        return;
                    }

                    // Highlights only the picked vertex with the drag icon and raised z-index; all
                    // others get the plain icon.
                    for (int i = 0; i < mapPoints.size(); i++) {
                        Marker marker = mapPoints.get(i).getMarker();
                        if (i == selectedPointIndex) {
                            marker.setIcon(bitmapDrag);
                            marker.setZIndex(9999);
                            marker.setAnchor(0.5F, 0.9F);
                            continue;
                        }

                        marker.setIcon(bitmapBig);
                        marker.setAnchor(0.5F, 0.5F);
                    }

                    // The origin is kept so ACTION_UP can record the drag for undo.
                    skipNextMapClick = true;
                    dragOriginPoint = mapPoints.get(selectedPointIndex).getLatLng();
                    return;
                }

                return;
            case MotionEvent.ACTION_MOVE:
                // Moves only while a vertex of a closed outline is selected.
                if (selectedPointIndex < 0) {
                    return;
                }

                if (!polygonClosed) {
                    return;
                }

                MapPoint point = mapPoints.get(selectedPointIndex);
                // The setScrollGesturesEnabled(false) call here is paired with setScrollGesturesEnabled(true) on ACTION_UP. The two
                // must stay matched or the setting stays off after a drag ends.
                aMap.getUiSettings().setScrollGesturesEnabled(false);
                final Point screenPoint1 = new Point((int) event.getX(), (int) event.getY());
                LatLng latLng1 = projection.fromScreenLocation(screenPoint1);
                point.getMarker().setPosition(latLng1);
                point.setLatLng(new LatLng(latLng1.latitude, latLng1.longitude));

                if (polygonClosed) {
                    // Neighbours wrap around: dragging vertex 0 of five uses vertex 4 as the
                    // previous one, dragging vertex 4 uses vertex 0 as the next.
                    int startIndex = selectedPointIndex - 1;
                    if (startIndex < 0) {
                        startIndex = mapPoints.size() - 1;
                    }

                    int endIndex = selectedPointIndex + 1;
                    if (endIndex > mapPoints.size() - 1) {
                        endIndex = 0;
                    }

                    // The midpoint of the edge into the dragged vertex is stored on the previous
                    // vertex, the midpoint of the edge out of it on the dragged vertex itself.
                    mapPoints.get(startIndex)
                            .getMarkerChild()
                            .setPosition(MapUtils.midpoint(mapPoints.get(startIndex).getLatLng(), point.getLatLng()));
                    point.getMarkerChild()
                            .setPosition(MapUtils.midpoint(point.getLatLng(), mapPoints.get(endIndex).getLatLng()));
                    updatePolygon();
                } else {
                    updatePolyline();
                }

                updateMeasureLabels();
                return;
            case MotionEvent.ACTION_UP:
                // A drag that ended at a new position records action 2 with the old position so
                // undoLast can put it back; a touch without movement records nothing.
                if (selectedPointIndex < 0) {
                    return;
                }

                if (dragOriginPoint != null && !mapPoints.get(selectedPointIndex).getLatLng().equals(dragOriginPoint)) {
                    DrawAction drawAction = new DrawAction(2);
                    drawAction.setPointIndex(selectedPointIndex);
                    drawAction.setLatLng(dragOriginPoint);
                    drawActions.add(drawAction);
                }

                dragOriginPoint = null;
                selectedPointIndex = -1;
                // Scrolling returns for every lift that had a selected vertex, matching the
                // disable during ACTION_MOVE.
                aMap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    // region 地块绘制
    private int findNearbyPointIndex(LatLng latLng, boolean useMarkerChild) {
        // Finds the vertex, or with useMarkerChild the edge midpoint, nearest to a map position,
        // measured as line distance; every vertex needs a midpoint marker for the second form,
        // which updateEdgeMarkers creates once the outline is closed.
        if (mapPoints.size() < 1) {
            return -1;
        }

        int nearestIndex = -1;
        // A candidate counts only within 50 times getScalePerPixel(). For example, if it returns
        // 0.5, anything farther than 25 makes the method return -1.
        float baseMetersPerPixel = aMap.getScalePerPixel();
        float minDistance = 0;

        for (int i = 0; i < mapPoints.size(); i++) {
            float distance = AMapUtils.calculateLineDistance(latLng, useMarkerChild ? mapPoints.get(i).getMarkerChild().getPosition()
                    : mapPoints.get(i).getLatLng());
            // The first point always becomes the current best.
            if (nearestIndex < 0 || distance < minDistance) {
                minDistance = distance;
                nearestIndex = i;
            }
        }

        if (minDistance > baseMetersPerPixel * 50) {
            return -1;
        }

        return nearestIndex;
    }

    private void undoLast() {
        // Nothing to undo when the history or the vertex list is empty.
        if (drawActions.size() < 1 || mapPoints.size() < 1) {
            ToastUtils.showShortToast("没有可撤销的操作");
            return;
        }

        // Always the last entry, so the action inserted at the front by a midpoint drag is undone
        // last.
        DrawAction action = drawActions.get(drawActions.size() - 1);
        switch (action.getAction()) {
            // Action 1 hides all midpoint markers; on an open outline it removes the last vertex
            // and redraws, on a closed one it only reopens the outline as a polyline and keeps the
            // vertices.
            case 1:
                for (int i = 0; i < mapPoints.size(); i++) {
                    Marker marker = mapPoints.get(i).getMarkerChild();
                    if (marker != null) {
                        marker.setVisible(false);
                    }

                    if (polygonClosed) {
                        mapPoints.get(i).getMarker().setIcon(bitmapBig);
                        mapPoints.get(i).getMarker().setAnchor(0.5F, 0.5F);
                    }
                }

                drawActions.remove(action);

                if (!polygonClosed) {
                    MapPoint point = mapPoints.get(mapPoints.size() - 1);
                    polygonClosed = false;
                    point.getMarker().remove();
                    mapPoints.remove(point);
                    updatePolyline();
                    updateMeasureLabels();
                } else {
                    updatePolyline();
                    polygonClosed = false;
                }

                break;
            case 2:
                // Action 2 moves the stored vertex back to its pre-drag position and refreshes
                // polygon, labels and midpoints.
                MapPoint point2 = mapPoints.get(action.getPointIndex());
                point2.getMarker().setPosition(action.getLatLng().clone());
                point2.setLatLng(action.getLatLng().clone());
                updatePolygon();
                updateMeasureLabels();
                updateEdgeMarkers();
                drawActions.remove(action);
                break;
            case 3:
                // Action 3 reopens the outline: midpoints hidden, vertex icons reset, the polyline
                // shown again.
                for (int i = 0; i < mapPoints.size(); i++) {
                    Marker marker = mapPoints.get(i).getMarkerChild();
                    if (marker != null) {
                        marker.setVisible(false);
                    }

                    mapPoints.get(i).getMarker().setIcon(bitmapBig);
                    mapPoints.get(i).getMarker().setAnchor(0.5F, 0.5F);
                }

                updatePolyline();
                polygonClosed = false;
                drawActions.remove(action);
                break;
        }
    }

    private void startDrawing() {
        // drawing gates taps in onMapClick and walk points in onLocationChanged, and the start
        // button reads it to choose between saving and starting.
        drawing = true;
    }

    private void endDrawing() {
        drawing = false;
    }

    private void updateEdgeMarkers() {
        // One midpoint per edge, including the closing edge from the last vertex back to the
        // first; three vertices give edges 0–1, 1–2 and 2–0.
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoint point = mapPoints.get(i);

            int nextIndex = i + 1;
            if (nextIndex > mapPoints.size() - 1) {
                nextIndex = 0;
            }

            LatLng center = MapUtils.midpoint(point.getLatLng(), mapPoints.get(nextIndex).getLatLng());

            // Midpoint markers are created once per vertex and moved afterwards.
            if (point.getMarkerChild() == null) {
                MarkerOptions options = new MarkerOptions().draggable(false).anchor(0.5F, 0.5F).icon(bitmapSmall);
                point.setMarkerChild(aMap.addMarker(options.position(center)));
            } else {
                point.getMarkerChild().setPosition(center);
            }

            point.getMarkerChild().setVisible(true);
        }
    }

    private void addPoint(LatLng point) {
        // Duplicates are detected by position equality against copies of all vertices, so a second
        // tap or fix at the same spot adds nothing.
        if (getPolygonPoints().contains(point)) {
            return;
        }

        MapPoint mapPoint = new MapPoint(point, addMarker(point));
        mapPoint.getMarker().setZIndex(100);
        mapPoints.add(mapPoint);
        // Walk-mode vertices are placed but hidden, so only the path line shows while walking.
        mapPoint.getMarker().setVisible(isDrawMode());

        // The first vertex starts the reverse geocode that supplies the address fields.
        if (mapPoints.size() == 1) {
            LatLng latLng = mapPoints.get(0).getLatLng();
            reverseGeocode(new LatLonPoint(latLng.latitude, latLng.longitude));
        }

        // Walk points are not recorded for undo; the revoke button is hidden in that mode.
        if (isDrawMode()) {
            drawActions.add(new DrawAction(1));
        }
    }

    private Marker addMarker(LatLng latLng) {
        // Vertex markers are flat, centred and not draggable; dragging is handled by onDrawTouch
        // instead.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);
        markerOptions.anchor(0.5F, 0.5F);
        markerOptions.icon(bitmapBig);
        return aMap.addMarker(markerOptions);
    }

    private void updatePolyline() {
        // Draws the outline as an open path with no closing edge, reusing the existing polyline
        // when there is one.
        if (drawPolygon != null) {
            drawPolygon.setVisible(false);
        }

        if (drawPolyline != null) {
            drawPolyline.setPoints(getPolygonPoints());
            drawPolyline.setVisible(true);
            return;
        }

        drawPolyline = aMap.addPolyline(new PolylineOptions()
                .addAll(getPolygonPoints())
                .color(lineColor)
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .width(8)
                .zIndex(9));
    }

    private void updatePolygon() {
        // Draws the outline as a closed polygon, reusing the existing one when present.
        if (drawPolyline != null) {
            drawPolyline.setVisible(false);
        }

        if (drawPolygon != null) {
            drawPolygon.setPoints(getPolygonPoints());
            drawPolygon.setVisible(true);
            // The fill turns red1 whenever isSelfIntersecting finds crossing edges, giving
            // immediate feedback while dragging.
            drawPolygon.setFillColor(ContextCompat.getColor(mContext,
                    isSelfIntersecting() ? R.color.red1 : R.color.transparent1));
            return;
        }

        drawPolygon = aMap.addPolygon(new PolygonOptions()
                .addAll(getPolygonPoints())
                .fillColor(ContextCompat.getColor(mContext, R.color.transparent1))
                .strokeColor(lineColor)
                .strokeWidth(8)
                .lineJoinType(AMapPara.LineJoinType.LineJoinRound)
                .zIndex(1000));
        drawPolygon.setFillColor(ContextCompat.getColor(mContext,
                isSelfIntersecting() ? R.color.red1 : R.color.transparent1));
    }

    private void drawMassifPolygon(MassifInfo massif) {
        // Redraws one massif with its returned outline; massifs without points are left as they
        // are.
        List<LatLng> points = massif.getSystemAreaBusinessReqFormList();
        if (points == null || points.size() == 0) {
            return;
        }

        Polygon polygon = aMap.addPolygon(new PolygonOptions()
                .addAll(points)
                .fillColor(ContextCompat.getColor(mContext, R.color.transparent1))
                .strokeColor(lineColor)
                .lineJoinType(AMapPara.LineJoinType.LineJoinRound)
                .strokeWidth(8)
                .zIndex(10));

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLng : points) {
            boundsBuilder.include(latLng);
        }

        LatLngBounds bounds = boundsBuilder.build();
        // The label sits at the centre of the bounding box, not the area centroid: points spanning
        // latitude 30.0 to 30.2 put it at 30.1.
        double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        Bitmap bitmap = createTextBitmap(massif.getUniqueId());
        LatLng center = new LatLng(lat, lng);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        Marker marker = aMap.addMarker(new MarkerOptions().position(center).anchor(0.5F, 0.5F).icon(descriptor));
        massif.setAreaPolygon(polygon);

        // The old label marker is removed before the new one is stored.
        if (massif.getMarker() != null) {
            massif.getMarker().remove();
            massif.setMarker(null);
        }

        massif.setMarker(marker);
        massif.setBitmapDescriptor(descriptor);

        if (editMode && massifId != null && massifId.equals(massif.getId())) {
            polygon.setVisible(false);
            marker.setVisible(false);
        }

        // The active layer colours are reapplied to all massifs so the new polygon is coloured
        // like the rest.
        if (selectedButtonId == R.id.btn_2) {
            applyCmaColors();
        } else if (selectedButtonId == R.id.btn_3) {
            applySatelliteColors();
        }
    }

    private void drawMassifs(List<MassifInfo> list) {
        if (aMap == null) {
            return;
        }

        // Rebuilds the displayed list from the given one, skipping massifs without points, and
        // gathers all their points into one bounds for the camera.
        massifs.clear();
        Marker marker;
        Polygon polygon;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (MassifInfo massif : list) {
            List<LatLng> points = massif.getSystemAreaBusinessReqFormList();
            if (points == null || points.size() == 0) {
                continue;
            }

            polygon = aMap.addPolygon(new PolygonOptions()
                    .addAll(points)
                    .fillColor(ContextCompat.getColor(mContext, R.color.transparent1))
                    .strokeColor(lineColor)
                    .lineJoinType(AMapPara.LineJoinType.LineJoinRound)
                    .strokeWidth(8)
                    .zIndex(10));

            LatLngBounds.Builder boundsBuilder1 = new LatLngBounds.Builder();
            for (LatLng latLng : points) {
                boundsBuilder1.include(latLng);
            }

            LatLngBounds bounds = boundsBuilder1.build();
            double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
            double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
            Bitmap bitmap = createTextBitmap(massif.getUniqueId());
            LatLng center = new LatLng(lat, lng);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            marker = aMap.addMarker(new MarkerOptions().position(center).anchor(0.5F, 0.5F).icon(descriptor));
            massif.setAreaPolygon(polygon);

            if (massif.getMarker() != null) {
                massif.getMarker().remove();
            }

            massif.setMarker(marker);
            massif.setBitmapDescriptor(descriptor);
            massifs.add(massif);

            // A single-point massif has no real outline, so only its label marker shows until
            // details load.
            if (points.size() == 1) {
                polygon.setVisible(false);
            }

            if (editMode && massifId != null && massifId.equals(massif.getId())) {
                polygon.setVisible(false);
                marker.setVisible(false);
            }

            for (LatLng latLng : points) {
                boundsBuilder.include(latLng);
            }
        }

        if (selectedButtonId == R.id.btn_2) {
            applyCmaColors();
        } else if (selectedButtonId == R.id.btn_3) {
            applySatelliteColors();
        }

        massifAdapter.notifyDataSetChanged();

        if (isMassifListMode() && modeTabId == R.id.btn_list) {
            if (massifs.size() < 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                massifList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                massifList.setVisibility(View.VISIBLE);
            }
        }

        // A pending camera move from the last save takes priority; details for the visible area
        // are then requested directly.
        if (pendingCameraUpdate != null) {
            aMap.moveCamera(pendingCameraUpdate);
            pendingCameraUpdate = null;
            loadVisibleMassifs();
            return;
        }

        // In list mode the camera fits all massifs after 300 ms; elsewhere the next location fix
        // recenters the map.
        if (isMassifListMode()) {
            mapView.postDelayed(() -> moveCameraToBounds(boundsBuilder), 300);
            return;
        }

        needRecenter = true;
    }

    private void submitMassif(String id, double area) {
        // Payload: two attribute entries (TDMJ with the area and the recording type, SZDQ with
        // townCode), the vertex coordinates, the uploaded screenshot address and the id from the
        // dialog, sent as request code 3.
        showLoading("");
        JSONObject infoObject = new JSONObject();
        // "run" marks a walk recording, "paint" any other.
        infoObject.put("type", isWalkMode() ? "run" : "paint");

        JSONObject areaObject = new JSONObject();
        areaObject.put("valueOtherMap", infoObject);
        areaObject.put("infoCode", "TDMJ");
        areaObject.put("infoValue", area);

        JSONObject addressObject = new JSONObject();
        addressObject.put("infoCode", "SZDQ");
        addressObject.put("infoValue", townCode);

        JSONArray infoArray = new JSONArray();
        infoArray.add(areaObject);
        infoArray.add(addressObject);

        // Vertices are sent in drawing order with coordinates passed through MapUtils.roundTo at 6
        // decimals.
        JSONArray pointArray = new JSONArray();
        for (int i = 0; i < mapPoints.size(); i++) {
            LatLng point = mapPoints.get(i).getLatLng();
            JSONObject object = new JSONObject();
            object.put("longitude", MapUtils.roundTo(point.longitude, 6));
            object.put("latitude", MapUtils.roundTo(point.latitude, 6));
            pointArray.add(object);
        }

        JSONObject root = new JSONObject();
        root.put("baseInfoAttrReqFormList", infoArray);
        root.put("fileType", "BASEINFO_TOUXIANG");
        root.put("fileUrl", screenShotUrl);
        root.put("type", "DIKUAI");
        root.put("uniqueId", id);
        root.put("state", "ZC");
        root.put("systemAreaBusinessReqFormList", pointArray);
        httpRequestPost(3, "上传中...", UrlStrategyHolder.getUrlStrategy().getSaveMassifUrl(), root);
    }

    private void drawEditPolygon() {
        // Without an edit outline there is nothing to draw.
        if (editPoints.isEmpty()) {
            return;
        }
        // Each point goes through addPoint, which records action 1 per vertex in draw mode.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < editPoints.size(); i++) {
            LatLng latLng = editPoints.get(i);
            addPoint(latLng.clone());
            boundsBuilder.include(latLng);
        }

        // Action 3 on top means the first undo reopens the outline, and later undos remove
        // vertices one at a time.
        drawActions.add(new DrawAction(3));

        // Three or more points close straight into a polygon with midpoint markers; fewer stay an
        // open path.
        if (mapPoints.size() > 2) {
            updatePolygon();
            polygonClosed = true;
            updateEdgeMarkers();
        } else {
            updatePolyline();
            polygonClosed = false;
        }

        updateMeasureLabels();
        // Fits the whole outline with 100 px padding.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
        aMap.animateCamera(update);
    }
    // endregion

    private void updateModeButtons() {
        // Draw and walk both show the two mode buttons with the current one highlighted and may
        // auto-play its guide video; list mode hides them.
        if (currentMode == MapMode.DRAW) {
            drawImage.setVisibility(View.VISIBLE);
            walkImage.setVisibility(View.VISIBLE);
            videoText.setVisibility(View.VISIBLE);
            drawImage.setImageResource(R.drawable.map_draw_selected);
            walkImage.setImageResource(R.drawable.map_walk);
            playGuideVideoOnce();
        } else if (currentMode == MapMode.WALK) {
            drawImage.setVisibility(View.VISIBLE);
            walkImage.setVisibility(View.VISIBLE);
            videoText.setVisibility(View.VISIBLE);
            drawImage.setImageResource(R.drawable.map_draw);
            walkImage.setImageResource(R.drawable.map_walk_selected);
            playGuideVideoOnce();
        } else {
            drawImage.setVisibility(View.GONE);
            walkImage.setVisibility(View.GONE);
            videoText.setVisibility(View.GONE);
        }
    }

    private void playGuideVideoOnce() {
        // Each mode's guide video plays automatically only the first time, keyed by the mode's
        // ordinal, once its address has arrived.
        if (SpUtils.isVideoPlayed(currentMode.ordinal()) || TextUtils.isEmpty(isWalkMode() ? walkVideoPath : drawVideoPath)) {
            // The played flag is saved only after playVideo, so a missing address keeps auto-play
            // available for later.
            return;
        }

        playVideo();
        SpUtils.setVideoPlayed(currentMode.ordinal(), true);
    }

    private void applySatelliteColors() {
        // Satellite layer: fills come from MapUtils.ratioColor of the satellite value; massifs
        // without that data keep their current fill.
        for (int i = 0; i < massifs.size(); i++) {
            MassifInfo massif = massifs.get(i);
            if (massif.getSateliteHdfDtlResForm() == null) {
                continue;
            }

            int color = MapUtils.ratioColor(massif.getSateliteHdfDtlResForm().getVal());
            massif.getAreaPolygon().setFillColor(color);
        }
    }

    private void applyCmaColors() {
        // CMA layer: fills come from MapUtils.heightColor of the getActAccTem value; massifs
        // without that data keep their current fill.
        for (int i = 0; i < massifs.size(); i++) {
            MassifInfo massif = massifs.get(i);
            if (massif.getCmaActAccTemResForm() == null) {
                continue;
            }

            int color = MapUtils.heightColor(massif.getCmaActAccTemResForm().getActAccTem());
            massif.getAreaPolygon().setFillColor(color);
        }
    }

    private void restoreMarkerState() {
        // Undoes the hiding done for the screenshot: vertex and midpoint markers are shown again,
        // vertex 0 gets the drag icon on top, and refreshMassifStyles makes massifs visible by
        // zoom. Requires at least one vertex.
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoint point = mapPoints.get(i);
            point.getMarker().setVisible(true);
            Marker markerChild = point.getMarkerChild();
            if (markerChild != null) {
                markerChild.setVisible(true);
            }
        }

        Marker marker = mapPoints.get(0).getMarker();
        marker.setIcon(bitmapDrag);
        marker.setAnchor(0.5F, 0.9F);
        marker.setZIndex(10000);
        refreshMassifStyles();
    }

    private void resetMassifColors() {
        // Every massif is assumed to have a polygon, which drawMassifs guarantees for those it
        // keeps.
        for (MassifInfo massif : massifs) {
            massif.getAreaPolygon()
                    .setFillColor(ContextCompat.getColor(mContext, R.color.transparent1));
        }
    }

    private double calcArea() {
        // Draw mode shows no area until the outline is closed; walk mode computes it from the open
        // path as if closed.
        if (isDrawMode() && !polygonClosed) {
            return 0;
        }

        if (mapPoints.size() < 3) {
            return 0;
        }

        areaValue = AMapUtils.calculateArea(getPolygonPoints());
        return areaValue;
    }

    private double calcPerimeter() {
        // The result is also stored in perimeterValue for finishWithResult(5).
        perimeterValue = 0;
        if (mapPoints.size() < 2) {
            return perimeterValue;
        }

        // Sums the AMapUtils.e value for consecutive vertices, plus the edge from the last vertex
        // back to the first wherever calcArea counts the outline as closed.
        for (int i = 1; i < mapPoints.size(); i++) {
            perimeterValue += AMapUtils.calculateLineDistance(mapPoints.get(i - 1).getLatLng(), mapPoints.get(i).getLatLng());
        }
        // Three points spaced 100 m apart give 200 while an outline in draw mode is open and 300
        // once closed or in walk mode.
        if (mapPoints.size() > 2 && (polygonClosed || !isDrawMode())) {
            perimeterValue += AMapUtils.calculateLineDistance(mapPoints.get(mapPoints.size() - 1).getLatLng(), mapPoints.get(0).getLatLng());
        }

        return perimeterValue;
    }

    private void updateMeasureLabels() {
        // Labels stay unchanged with no vertices; perimeter is shown to 2 decimals in metres, area
        // after MapUtils.convertUnit to 2 decimals.
        if (mapPoints.size() < 1) {
            return;
        }

        perimeterText.setText(String.valueOf(MapUtils.roundTo(calcPerimeter(), 2)));
        areaText.setText(String.valueOf(MapUtils.roundTo(MapUtils.convertUnit(calcArea()), 2)));
    }

    private void openMassif(MassifInfo massif) {
        // The choice is kept in selectedMassif because finishWithResult(1) reads its id.
        if (massif == null) {
            return;
        }

        selectedMassif = massif;
        finishWithResult(1);
    }

    private void uploadScreenshotAndSave() {
        // Hides vertex markers (draw mode), all massifs and the location marker so the screenshot
        // shows only the outline over the map, then captures it asynchronously.
        showLoading("数据上传中...");

        if (isDrawMode()) {
            for (int i = 0; i < mapPoints.size(); i++) {
                MapPoint point = mapPoints.get(i);
                if (point.getMarkerChild() != null) {
                    point.getMarkerChild().setVisible(false);
                }

                Marker marker = point.getMarker();
                // The highlighted vertex is reset to the plain icon so restoreMarkerState starts
                // from a uniform set.
                if (marker.getIcons().get(0).equals(bitmapDrag)) {
                    marker.setIcon(bitmapBig);
                    marker.setAnchor(0.5F, 0.5F);
                }

                marker.setVisible(false);
            }
        }

        if (massifs != null && massifs.size() > 0) {
            for (MassifInfo massif : massifs) {
                if (massif.getAreaPolygon() != null) {
                    massif.getAreaPolygon().setVisible(false);
                    massif.getMarker().setVisible(false);
                }
            }
        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int code) {
                // Stored before the null check so the final failure toast can show the code.
                screenshotErrorCode = code;
                if (bitmap == null) {
                    uiHandler.sendEmptyMessage(MSG_SCREENSHOT_FAILED);
                    return;
                }

                // Saving the file needs storage permission; a denial restores the drawing state
                // instead of retrying.
                PermissionUtils.requestStoragePermission(mContext, new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        // Cropping, writing and uploading run on a pool thread; results return
                        // only through uiHandler messages.
                        ThreadPoolTask task = new ThreadPoolTask();
                        task.setCallback(() -> saveAndUpload(bitmap));
                        ThreadPools.getThreadPoolManager().execute(task);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShortToast("屏幕截取未获取到文件保存权限，请重试");
                        dismissLoading();
                        restoreMarkerState();
                        startDrawing();
                    }

                    private void saveAndUpload(Bitmap bitmap) throws Exception {
                        // Assumes a portrait capture: for 1080×1920, the square is 540 px wide at
                        // x 270, y 420 + 270 = 690, centred on the screen where fitDrawingBounds
                        // placed the outline.
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        int min = w / 2;
                        // 截取屏幕中间的正方形区域
                        Bitmap newBmp = Bitmap.createBitmap(bitmap, w / 4, (h - w) / 2 + w / 4, min, min);

                        // The crop is scaled to 300×300 and written as JPEG at quality 20; only
                        // the compress result counts as success.
                        boolean success = false;
                        String path;

                        try {
                            path = AppConstants.screenshotDir + "/screen_" + System.currentTimeMillis() + ".jpg";
                            FileOutputStream out = new FileOutputStream(path);
                            success = BitmapUtils.scaleBitmap(newBmp, 300, 300).compress(Bitmap.CompressFormat.JPEG, 20, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            path = "";
                        }

                        // A write failure is treated as a screenshot failure and retried through
                        // the handler.
                        if (!success) {
                            uiHandler.sendEmptyMessage(MSG_SCREENSHOT_FAILED);
                            return;
                        }

                        // The upload runs synchronously on this pool thread; an empty returned
                        // address counts as an upload failure.
                        BatchImageInfo imageInfo = UploadController.getInstance().uploadSingleImage(path, UploadSourceEnum.mall_enum);
                        screenShotUrl = imageInfo.getFileUrl();
                        if (TextUtils.isEmpty(screenShotUrl)) {
                            uiHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                            return;
                        }

                        uiHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
                    }
                });
            }
        });
    }

    private boolean isSelfIntersecting() {
        // Open outlines and triangles cannot self-intersect here, so both return false.
        if (!polygonClosed) {
            return false;
        }

        if (mapPoints.size() < 4) {
            return false;
        }

        // One segment per edge, the last joining the final vertex back to the first.
        ArrayList<MapLine> lines = new ArrayList<>(10);

        for (int i = 0; i < mapPoints.size(); i++) {
            LatLng start = mapPoints.get(i).getLatLng();
            LatLng end;

            if (i + 1 >= mapPoints.size()) {
                end = mapPoints.get(0).getLatLng();
            } else {
                end = mapPoints.get(i + 1).getLatLng();
            }

            lines.add(new MapLine(start, end));
        }

        // Only non-adjacent edges are compared: with four edges the pairs are (0, 2) and (1, 3);
        // for edge 0 the bound stops before edge 3, which shares vertex 0, and from edge 2 on
        // every pair has already been checked.
        for (int i = 0; i < lines.size(); i++) {
            MapLine firstLine = lines.get(i);

            if (i + 2 >= lines.size()) {
                return false;
            }

            // 跳过相邻的边
            for (int j = i + 2; j < lines.size() + i - 1 && j <= lines.size() - 1; j++) {
                MapLine secondLine = lines.get(j);

                if (MapUtils.segmentsIntersect(
                        firstLine.getPointStart().latitude,
                        firstLine.getPointStart().longitude,
                        firstLine.getPointEnd().latitude,
                        firstLine.getPointEnd().longitude,
                        secondLine.getPointStart().latitude,
                        secondLine.getPointStart().longitude,
                        secondLine.getPointEnd().latitude,
                        secondLine.getPointEnd().longitude)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void switchToDrawMode() {
        // Hidden first but shown again by updateModeButtons when currentMode is draw or walk.
        drawImage.setVisibility(View.GONE);
        walkImage.setVisibility(View.GONE);
        startDrawing();

        // 保存当前地图状态
        if (aMap != null) {
            savedCenter = aMap.getCameraPosition().target;
            savedZoom = zoomLevel;
        }

        // The outline starts open and the current tab is saved for cancel; existing vertices are
        // not cleared here.
        polygonClosed = false;
        savedModeTabId = modeTabId;
        areaText.setText("0.00");
        perimeterText.setText("0.00");
        massifList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        cancelImage.setVisibility(View.VISIBLE);
        startImage.setImageResource(R.drawable.map_measure_complete_kenfeng);
        startImage.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);
        updateModeButtons();

        // Search and undo are offered only in draw mode; walk mode leaves undo hidden from
        // switchToStartState.
        if (isDrawMode()) {
            searchImage.setVisibility(View.VISIBLE);
            revokeImage.setVisibility(View.VISIBLE);
        } else {
            searchImage.setVisibility(View.GONE);
        }
    }

    private void switchToStartState() {
        // Walk mode before recording: no points collected, only the start button and the
        // measurement panel visible.
        endDrawing();

        savedModeTabId = modeTabId;
        areaText.setText("0.00");
        perimeterText.setText("0.00");
        massifList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        searchImage.setVisibility(View.GONE);
        startImage.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);
        revokeImage.setVisibility(View.GONE);
        cancelImage.setVisibility(View.GONE);
        startImage.setImageResource(R.drawable.map_measure_start_kenfeng);
    }

    private void switchToMassifList() {
        // Mode changes first, then clearDrawing removes the outline and vertices before the list
        // controls are shown.
        currentMode = MapMode.MASSIF_LIST;
        clearDrawing();
        massifList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        startImage.setVisibility(View.GONE);
        cancelImage.setVisibility(View.GONE);
        revokeImage.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        searchImage.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        addImage.setVisibility(View.VISIBLE);
        updateModeButtons();
        buttonLayout.setVisibility(View.VISIBLE);
    }

    private void clearDrawing() {
        // Removes the outline shapes and every vertex and midpoint marker from the map, empties
        // mapPoints and stops drawing.
        if (drawPolyline != null) {
            drawPolyline.remove();
            drawPolyline = null;
        }

        if (drawPolygon != null) {
            drawPolygon.remove();
            drawPolygon = null;
        }

        for (int i = 0; i < mapPoints.size(); i++) {
            Marker marker = mapPoints.get(i).getMarker();
            Marker markerChild = mapPoints.get(i).getMarkerChild();
            marker.remove();

            if (markerChild != null) {
                markerChild.remove();
            }
        }

        mapPoints.clear();
        drawing = false;
    }

    private void playVideo() {
        // Walk mode plays the road video, every other mode the drawing one.
        String path = drawVideoPath;
        if (currentMode == MapMode.WALK) {
            path = walkVideoPath;
        }

        VideoPlayerDialog dialog = new VideoPlayerDialog(mContext);
        dialog.show();
        dialog.play(path);
    }

    private void recenterToLocation() {
        // Zooms to 18 even when no fix has arrived yet, since moveCamera ignores a null location.
        needRecenter = false;
        moveCamera(myLocation);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    private void zoomToStreetLevel() {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    private void requestRecenter() {
        needRecenter = true;
    }

    private void moveCamera(LatLng person) {
        // Ignored before the map exists or without a target.
        if (aMap == null) {
            return;
        }

        if (person == null) {
            return;
        }

        aMap.animateCamera(CameraUpdateFactory.changeLatLng(person));
    }

    private void moveCameraToBounds(LatLngBounds.Builder builder) {
        // Fits the bounds with 100 px padding; the builder must contain at least one point.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private void fitDrawingBounds() {
        // Needs drawPolygon, which exists once a draw outline is closed or walk mode has called
        // updatePolygon in onSaveClicked.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : drawPolygon.getPoints()) {
            builder.include(latLng);
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        LatLngBounds bounds = builder.build();
        // Despite its name this value is passed as the width and height of the fitting area, so
        // the outline fills a square a third of the screen wide with 10 px padding, inside the
        // centre crop cut in saveAndUpload; the update is also kept for the next drawMassifs.
        int padding = screenWidth / 3;
        CameraUpdate update = pendingCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding, padding, 10);
        aMap.moveCamera(update);
    }

    private ArrayList<LatLng> getPolygonPoints() {
        // Returns copies, so callers can compare or pass the list to map shapes without sharing
        // the vertices' own objects.
        ArrayList<LatLng> points = new ArrayList<>();

        for (int i = 0; i < mapPoints.size(); i++) {
            points.add(mapPoints.get(i).getLatLng().clone());
        }

        return points;
    }

    private void onSaveClicked() {
        // Every failed check keeps drawing enabled and explains the problem; closure and crossing
        // edges are checked only in draw mode.
        if (mapPoints.size() < 3) {
            startDrawing();
            ToastUtils.showShortToast("请至少获取三个点");
            return;
        }

        if (isDrawMode()) {
            if (isSelfIntersecting()) {
                startDrawing();
                ToastUtils.showShortToast("地块边界有相交，请确保没有相交再提交保存！");
                return;
            }

            if (!polygonClosed) {
                startDrawing();
                ToastUtils.showShortToast("地块没有闭合，请先闭合地块后再保存。");
                return;
            }
        }

        // Walk outlines are never closed by touch, so the polygon is drawn here for
        // fitDrawingBounds and the screenshot.
        if (isWalkMode()) {
            updatePolygon();
        }

        // Drawing stops so taps and fixes add nothing during the upload; retryCount starts at 0
        // for the handler's retry limit.
        endDrawing();
        fitDrawingBounds();
        retryCount = 0;
        uploadScreenshotAndSave();
    }

    private boolean isWalkMode() {
        return currentMode == MapMode.WALK;
    }

    private boolean isDrawMode() {
        return currentMode == MapMode.DRAW;
    }

    private boolean isMassifListMode() {
        return currentMode == MapMode.MASSIF_LIST;
    }

    private void finishWithResult(int flag) {
        // Flag 0 reports closing without a result, 1 an opened massif, 4 opens the confirm dialog
        // for a new massif, 5 returns an edited outline.
        switch (flag) {
            case 0:
                BaseMeasureResultEvent event = new MeasureResultEvent();
                event.setCallBackType(flag);
                EventBus.getDefault().post(event);
                finish();
                break;
            case 1:
                MeasureResultEvent event1 = new MeasureResultEvent();
                event1.setCallBackType(flag);
                event1.setId(selectedMassif.getId());
                // The view mode is 2 when the list was visible at the time, otherwise 1, so the
                // caller can reopen the same view.
                event1.setViewMode(massifList.getVisibility() != View.GONE ? 2 : 1);
                EventBus.getDefault().post(event1);
                finish();
                break;
            case 4:
                // The dialog shows the rounded area, the geocoded address and vertex 0 as
                // latitude、longitude rounded to 6 decimals.
                confirmDialog = new MassifConfirmDialog(mContext);
                LatLng latLng = mapPoints.get(0).getLatLng();
                String lonAndLat = (MapUtils.roundTo(latLng.latitude, 6) + "、" + MapUtils.roundTo(latLng.longitude, 6));

                // Uses areaValue cached by the last calcArea, converted and rounded to 2 decimals.
                double area = MapUtils.roundTo(MapUtils.convertUnit(areaValue), 2);

                confirmDialog.setData(area, province + " " + city + " " + district + " " + township, lonAndLat);

                confirmDialog.setConfirmCallback(new MassifConfirmDialog.ConfirmCallback() {

                    @Override
                    public void onCancel() {
                        restoreMarkerState();
                        startDrawing();
                        confirmDialog.dismiss();
                        ActivityUtils.hideSoftInput(mContext);
                    }

                    @Override
                    public void onConfirm(@NotNull String id, double area) {
                        // Without a login the request is parked in pendingRequest and the login
                        // page opens; onLoginSuccess or onRegisterFinish submits it afterwards.
                        pendingRequest = null;
                        if (!LoginManager.isLoggedIn()) {
                            LoginManager.openLoginPage(mContext);
                            pendingRequest = new RequestMassifData(id, area);
                            return;
                        }

                        submitMassif(id, area);
                        ActivityUtils.hideSoftInput(mContext);
                    }
                });

                confirmDialog.show();
                break;
            case 5:
                // Builds "lonA,latA;lonB,latB" from the vertices in order, each rounded to 6
                // decimals, with a separator before every entry except the first.
                StringBuilder areas = new StringBuilder();

                for (int i = 0; i < mapPoints.size(); i++) {
                    LatLng areaPoint = mapPoints.get(i).getLatLng();
                    if (!"".equals(areas.toString().trim())) {
                        areas.append(";");
                    }
                    areas.append(MapUtils.roundTo(areaPoint.longitude, 6));
                    areas.append(",");
                    areas.append(MapUtils.roundTo(areaPoint.latitude, 6));
                }

                MeasureResultEvent evt = new MeasureResultEvent(areas.toString(),
                        String.valueOf(MapUtils.roundTo(MapUtils.convertUnit(areaValue), 2)),
                        String.valueOf(MapUtils.roundTo(perimeterValue, 2)));
                evt.updateAddressInfo(province, city, district, township, formatAddress);
                evt.setScreenShotUrl(screenShotUrl);
                evt.setMeasureType(currentMode.ordinal());
                evt.setCallBackType(flag);
                EventBus.getDefault().post(evt);
                // The vertex list is emptied before finishing; the markers go with the map on
                // destroy.
                mapPoints.clear();
                finish();
                break;
        }
    }

    // region 弹窗回调
    private Unit onCancelMeasureConfirm(MaterialDialog dialog) {
        // A screen launched straight into drawing closes on cancel; one launched from the list
        // returns to it and restores the saved camera and tab. Returns null to satisfy the dialog
        // helper's Unit callback type.
        if (initialMode != MapMode.MASSIF_LIST) {
            finishWithResult(0);
            return null;
        }

        switchToMassifList();
        moveCamera(savedCenter);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(savedZoom));
        selectTab(savedModeTabId);
        return null;
    }

    /**
     * Starting another drawing after a save always shows the map tab.
     */
    private Unit onRedrawConfirm(MaterialDialog dialog) {
        currentMode = MapMode.DRAW;
        switchToDrawMode();
        selectTab(R.id.btn_map);
        return null;
    }

    /**
     * Declining only restores the tab that was active before drawing.
     */
    private Unit onRedrawCancel(MaterialDialog dialog) {
        selectTab(savedModeTabId);
        return null;
    }

    /**
     * Opens the system location settings so the user can turn GPS on.
     */
    private Unit onGpsDialogConfirm(MaterialDialog dialog) {
        FileProviderUtils.openLocationSettings(mContext);
        return null;
    }
    // endregion
}
