/*
 * Records a service trail on an AMap map and uploads it. The map, as the location source, calls
 * activate and deactivate, which start and stop an AMapLocationClient that reports a fix every 2
 * s. onLocationChanged forwards each good fix to the map's location layer and stores it in latLng.
 * While recording, a fix that passes the speed, accuracy and GPS filters is posted to the handler,
 * which appends it to points and redraws currentPolyline. Pausing moves the current polyline into
 * pointsList, and saving uploads every finished stroke. On start, the plot boundary and earlier
 * trails are loaded from the server and drawn beneath the new strokes.
 */
package com.solvotro.common.ui.activity.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapPara;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.model.HandlerComm;
import com.solvotro.common.model.event.ServiceTrailResult;
import com.solvotro.common.model.map.ServiceTrail;
import com.solvotro.common.model.map.ServiceTrailMassif;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.network.BaseResponse;
import com.solvotro.common.network.IResponseObject;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.JsonUtils;
import com.solvotro.common.utils.MapUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 地图-服务轨迹
 */
public class MapServiceTrailActivity extends BaseMapActivity implements AMapLocationListener, LocationSource, View.OnClickListener
{
	private MapView mapView;
	private AMap mAMap;
	/**
	 * Created lazily by startLocation, then stopped, destroyed and set to null by deactivate, so
	 * the next activate builds a new client.
	 */
	private AMapLocationClient mLocationClient;
	/**
	 * Supplied by the map in activate and cleared in deactivate; while it is null,
	 * onLocationChanged ignores every fix.
	 */
	private LocationSource.OnLocationChangedListener mLocationListener;
	private ImageView ivLocation;
	private ImageView ivCancel;
	private ImageView ivSuspendOrContinue;
	private ImageView ivStart;
	private TextView tvServiceType;
	private TextView tvMuAmount;


	/**
	 * Becomes true on the first press of the start button and is never reset, so later presses of
	 * that button open the save dialog instead.
	 */
	private boolean started;
	/**
	 * Decides whether filtered fixes become trail points; the pause/continue button toggles it and
	 * finishStroke clears it.
	 */
	private boolean recording;
	/**
	 * Kept current by the camera listener; onActivityResult reads it to decide whether to zoom in
	 * to 15.
	 */
	private float zoom; // 当前缩放比


	private String serviceType; // 当前作业类型
	private String serviceId; // 当前作业ID
	private String muAmount; // 亩数
	private String massifId; // 地块ID
	/**
	 * Resolved in initViews and shared by the boundary polygon and every polyline.
	 */
	private int lineColor;

	// 已绘制的历史轨迹
	private ArrayList<ServiceTrail> list = new ArrayList<>(10);

	// 服务轨迹地理分界线
	private ServiceTrailMassif trailMassif;

	/**
	 * Polyline of the stroke in progress: null until the stroke's first point is drawn, and set to
	 * null again by beginNewStroke.
	 */
	private Polyline currentPolyline;
	private ArrayList<LatLng> points = new ArrayList<>(20);

	// 已结束的各段轨迹
	private final ArrayList<Polyline> pointsList = new ArrayList<>(10);

	/**
	 * Last successful fix, replaced on every fix with error code 0 even while not recording; it
	 * stays null until the first fix arrives.
	 */
	private LatLng latLng;
	/** 需要在位置信息返回后把地图移到定位点 */
	private boolean needCamera;
	/**
	 * Counts calls to startLocation after the client exists; once it exceeds 3, the next call
	 * restarts the client and resets the count.
	 */
	private int locationTimes = 0;

	/**
	 * Created on the main thread, so handleMessage runs there; it copies latLng as it is at
	 * handling time, which may already be a newer fix than the one that sent the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == HandlerComm.GET_LOCATION)
			{
				addPoint(latLng.clone());
				drawCurrentPolyline();
			}
		}
	};

	/**
	 * Called from initViews, so the instructions dialog appears every time the screen opens.
	 */
	private void showUsageInstructions() {
		ConfirmDialogHelper.create(mContext, "点击开始即可开始记录服务轨迹，需要暂停工作时，点击暂停并保存轨迹。下次服务时点击继续即可延续之前的轨迹继续进行服务，服务完成时从列表点击完成服务并上传服务成果，结束服务供应。"
				, "确定", "", null, null).title(null, "使用说明").show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen from sleeping while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_map_service_trail);
		// A grant does nothing further here and a denial only shows a toast; location itself
		// starts when the map calls activate.
		PermissionUtils.requestLocationPermission(this, new PermissionCallback()
		{
			@Override
			public void onGranted()
			{
			}

			@Override
			public void onDenied()
			{
				ToastUtils.showCenteredToast("未获取到定位权限");
			}
		});
		initComponent();
		// 同步地图视图的生命周期
		mapView.onCreate(savedInstanceState);
		// 初始化地图
		initMap();
		// Shows a prompt to open the system location settings when GPS is off.
		checkGpsEnabled();
	}

	/**
	 * Only the first call builds and starts the client. Later calls with a live client just count,
	 * and one restarts it when the count is above 3: for example, the count goes 1, 2, 3, 4 and
	 * then restarts and becomes 1.
	 */
	private void startLocation()
	{
		if (mLocationClient == null)
		{
			mLocationClient = new AMapLocationClient(BaseApplication.appContext);
			// 设置定位回调监听
			mLocationClient.setLocationListener(this);

			AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否优先返回GPS定位结果
			mLocationOption.setGpsFirst(true);
			// 设置网络请求超时时间
			mLocationOption.setHttpTimeOut(10000L);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(2000L);
			// 设置是否返回地址信息
			mLocationOption.setNeedAddress(true);
			// 设置是否只定位一次
			mLocationOption.setOnceLocation(false);
			mLocationOption.setOnceLocationLatest(false);
			// 给定位客户端对象设置参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		}
		else if (locationTimes > 3)
		{
			// 重新启动定位
			mLocationClient.startLocation();
			locationTimes = 0;
		}
		locationTimes++;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result code of 10000 carries a LatLonPoint under "result_params"; results with any
		// other code are ignored.
		if (resultCode == 10000)
		{
			// MapSearchActivity-兴趣点
			LatLonPoint latLonPoint = data.getParcelableExtra("result_params");
			if (latLonPoint == null)
			{
				return;
			}
			moveCamera(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
			// Zooms in only when the view is wider than level 15 and keeps any closer zoom the
			// user has chosen.
			if (zoom < 15) {
				mAMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
			}
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// These extras decide which boundary and trail history are requested; serviceId is also
		// needed for upload.
		massifId = intent.getStringExtra("massifId");
		serviceId = intent.getStringExtra("serviceId");
		serviceType = intent.getStringExtra("serviceType");
		muAmount = intent.getStringExtra("muAmount");

		tvServiceType.setText(serviceType);
		tvMuAmount.setText(muAmount);

		// 请求地理分界线
		requestMassifInfo();
		// 请求服务轨迹
		requestServiceTrails();
	}

	/**
	 * 实例化地图
	 */
	private void initMap() {
		// Guarded so the map, its location source and its listeners are set up only once.
		if (mAMap == null) {
			mAMap = mapView.getMap();
			mAMap.setMapType(1);
			// Registering this activity makes the map call activate and deactivate;
			// setMyLocationEnabled(true) below triggers activate.
			mAMap.setLocationSource(this);
			// 关闭部分默认 UI 设置
			mAMap.getUiSettings().setMyLocationButtonEnabled(false);
			mAMap.getUiSettings().setZoomControlsEnabled(false);
			mAMap.getUiSettings().setRotateGesturesEnabled(false);
			// 设置定位蓝点样式
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationType(5);
			myLocationStyle.interval(2000);
			mAMap.setMyLocationStyle(myLocationStyle);
			// 显示定位层并可触发定位
			mAMap.setMyLocationEnabled(true);
			// Runs 500 ms later. If no fix has arrived by then, moveCamera does nothing, but the
			// zoom is still set to 18 and needCamera is cleared.
			mapView.postDelayed(() -> recenterOnLocation(), 500);
			mAMap.addTileOverlay(this.createTileOverlayOptions());
			listenCameraChanges();
		}
	}

    /**
     * 监听相机变化
     */
    private void listenCameraChanges() {
		mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
				zoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
				zoom = cameraPosition.zoom;
            }
        });
    }

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener)
	{
		this.mLocationListener = listener;
		startLocation();
	}

	@Override
	public void deactivate()
	{
		// Stops and destroys the client, then sets it to null so that startLocation builds a fresh
		// one on the next activate.
		mLocationListener = null;
		if (mLocationClient != null)
		{
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation)
	{
		// Fixes that arrive after deactivate, or that carry a nonzero error code, are dropped
		// without changing latLng.
		if (mLocationListener != null && aMapLocation != null)
		{
			if (aMapLocation.getErrorCode() == 0)
			{
				// Drives the map's own location marker; this happens for every successful fix,
				// whether or not recording is on.
				mLocationListener.onLocationChanged(aMapLocation);
				double lon = aMapLocation.getLongitude(); // -180 至 180
				double lat = aMapLocation.getLatitude(); // -90至90
				latLng = new LatLng(lat, lon);
				// One-shot flag: recenterOnLocation clears it, so only the first fix after it is
				// set moves the camera.
				if (needCamera)
				{
					recenterOnLocation();
				}
				if (!recording)
				{
					return;
				}
				// Only fixes with nonzero speed, accuracy of 50 or less and a GPS source become
				// trail points; for example, a GPS fix with accuracy 60 is dropped.
				if (aMapLocation.getSpeed() == 0)
				{
					return;
				}
				if (aMapLocation.getAccuracy() > 50)
				{
					return;
				}
				if (aMapLocation.getLocationType() != AMapLocation.LOCATION_TYPE_GPS)
				{
					return;
				}
				// The point is added on the main thread through the handler rather than inside
				// this callback.
				Message msg = handler.obtainMessage();
				msg.what = HandlerComm.GET_LOCATION;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 把地图中心移到定位点上
	 */
	private void recenterOnLocation()
	{
		// Clears needCamera even when latLng is null; the zoom to 18 is applied in either case.
		needCamera = false;
		moveCamera(latLng);
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(18));
	}

	private void moveCamera(LatLng latLng)
	{
		// Does nothing until the map exists and a point is given.
		if (mAMap != null && latLng != null)
		{
			mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	/**
	 * Draws the plot boundary as a polygon from the server's points and fits the camera to it. It
	 * returns without drawing, and without setting needCamera, when the map, the boundary or its
	 * point list is missing or empty.
	 */
	private void drawMassifArea()
	{
		if (mAMap == null)
		{
			return;
		}
		if (trailMassif == null)
		{
			return;
		}
		final List<ServiceTrailMassif.SystemAreaBusinessReqFormList> systemAreaBusinessReqFormList = trailMassif.getSystemAreaBusinessReqFormList();
		if (systemAreaBusinessReqFormList == null || systemAreaBusinessReqFormList.size() == 0)
		{
			return;
		}
		final List<LatLng> latLngList = new ArrayList<>(10);
		for (int i = 0; i < systemAreaBusinessReqFormList.size(); i++) {
			ServiceTrailMassif.SystemAreaBusinessReqFormList model = systemAreaBusinessReqFormList.get(i);
			latLngList.add(new LatLng(model.getLatitude(), model.getLongitude()));
		}

		// zIndex 10 places the boundary above the trail polylines, which use 9.
		mAMap.addPolygon(new PolygonOptions()
				.addAll(latLngList)
				.fillColor(ContextCompat.getColor(mContext, R.color.transparent1))
				.strokeColor(lineColor)
				.lineJoinType(AMapPara.LineJoinType.LineJoinRound)
				.strokeWidth(8)
				.zIndex(10));
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng latLng : latLngList) {
			builder.include(latLng);
		}
		// The bounds contain every vertex, and the 100 px padding keeps the outline off the screen
		// edges.
		mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
	}

	private void drawCurrentPolyline()
	{
		// Later points of a stroke update the existing polyline; only the first point of each
		// stroke adds a new one.
		if (currentPolyline != null)
		{
			currentPolyline.setPoints(points);
			currentPolyline.setVisible(true);
		}
		else
		{
			currentPolyline = mAMap.addPolyline(new PolylineOptions()
					.addAll(points)
					.color(lineColor)
					.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
					.width(8)
					.zIndex(9));
		}
	}

	/**
	 * Draws each earlier trail that has at least one point and records it in list. These polylines
	 * are never added to pointsList, so upload leaves them out.
	 */
	private void drawTrails(List<ServiceTrail> trails)
	{
		if (trails.size() == 0)
		{
			return;
		}
		for (int i = 0; i < trails.size(); i++)
		{
			final ServiceTrail trail = trails.get(i);
			final List<LatLng> latLngList = trail.getSystemAreaBusinessResFormList();
			if (latLngList == null || latLngList.size() < 1)
			{
				continue;
			}
			Polyline polyline = mAMap.addPolyline(new PolylineOptions()
					.addAll(latLngList)
					.color(lineColor)
					.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
					.width(8)
					.zIndex(9));
			trail.setPolyline(polyline);
			list.add(trail);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Location stops while the activity is paused and restarts in onResume, so no points are
		// collected in the background.
		mapView.onPause();
		if (null != mLocationClient)
		{
			mLocationClient.stopLocation();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
		if (null != mLocationClient)
		{
			mLocationClient.startLocation();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// deactivate runs here as well, and pending messages are removed so that no queued point
		// is drawn after the map view is destroyed.
		deactivate();
		mapView.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	private Unit openGpsSettings(MaterialDialog dialog)
	{
		FileProviderUtils.openLocationSettings(mContext);
		return null;
	}

	private void checkGpsEnabled()
	{
		if (FileProviderUtils.isGpsEnabled(mContext))
		{
			return;
		}
		// Choosing yes calls openGpsSettings; choosing no only closes the dialog.
		ConfirmDialogHelper.create(mContext, R.string.map_not_open_gps_tips, R.string.yes, R.string.no, this::openGpsSettings, null).show();
	}

	@Override
	protected void initViews()
	{
		initTitleBar("服务轨迹");
		mapView = (MapView) findViewById(R.id.map);
		ivLocation = findViewById(R.id.iv_location);

		ivCancel = findViewById(R.id.iv_cancel);
		ivSuspendOrContinue = findViewById(R.id.iv_suspend_continue);
		ivStart = findViewById(R.id.iv_start);
		tvServiceType = findViewById(R.id.tv_service_type);
		tvMuAmount = findViewById(R.id.tv_mu_amount);

		// Gives the data panel a white background with a 6 dp radius.
		DrawableUtils.setSolidBackground(findViewById(R.id.ll_data), ScreenUtils.dpToPx(mContext, 6), ContextCompat.getColor(mContext, R.color.white));

		lineColor = ContextCompat.getColor(mContext, R.color.map_measure_line_kenfeng);

		showUsageInstructions();
	}

	@Override
	protected void setListener()
	{
		findViewById(R.id.iv_zoom_in).setOnClickListener(this);
		findViewById(R.id.iv_zoom_out).setOnClickListener(this);
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);

		ivLocation.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
		ivSuspendOrContinue.setOnClickListener(this);
		ivStart.setOnClickListener(this);
	}

	/**
	 * Request codes that networkCallBack uses to tell the three server replies apart.
	 */
	private static final int REQUEST_GET_MASSIF_INFO = 0x01;
	private static final int REQUEST_GET_SERVICE_TRAILS = 0x02;
	private static final int REQUEST_ADD_SERVICE_TRAIL = 0x03;

	/**
	 * 查询地理分界线
	 */
	private void requestMassifInfo()
	{
		// Without a plot, no boundary is drawn, so the first fix centres the map instead.
		if (TextUtils.isEmpty(massifId)) {
			needCamera = true;
			return;
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", massifId);
		httpRequestPost(REQUEST_GET_MASSIF_INFO, "", UrlStrategyHolder.getUrlStrategy().getMassifInfoUrl(), jsonObject);
	}

	/**
	 * 查询之前的轨迹成果
	 */
	private void requestServiceTrails()
	{
		// Without a service ID, no earlier trails are loaded.
		if (TextUtils.isEmpty(serviceId)) {
			return;
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("busId", serviceId);
		jsonObject.put("busType", "DD");
		httpRequestPost(REQUEST_GET_SERVICE_TRAILS, "", UrlStrategyHolder.getUrlStrategy().getServiceTrailsUrl(), jsonObject);
	}

	@Override
	public void networkCallBack(AsyncTaskMessage message)
	{
		int requestCode = message.requestCode;
		switch (requestCode)
		{
			case REQUEST_GET_MASSIF_INFO:
				// 服务轨迹请求地理分界线
				IResponseObject iResponseObject = message.result;
				// A failed reply or one with no data falls back to centring on the next fix, as
				// when no plot is given.
				if (iResponseObject.r != 0) {

					needCamera = true;
					return;
				}
				if (iResponseObject.data == null) {

					needCamera = true;
					return;
				}
				trailMassif = JSON.parseObject(iResponseObject.data.toString(), ServiceTrailMassif.class);
				drawMassifArea();
				AppSettings.logVerbose("massifInfo");
				break;
			case REQUEST_GET_SERVICE_TRAILS:
				BaseResponse baseResponse = message.result;
				if (baseResponse.r != 0) {

					return;
				}

				// Items are parsed one by one with Gson, so a malformed item is logged and skipped
				// while the rest are still drawn.
				String json = message.iResponseArray.data.toString();
				List<ServiceTrail> trails = new ArrayList<>();
				final JsonArray ja = new JsonParser().parse(json).getAsJsonArray();
				for (int i = 0; i < ja.size(); i++) {
					try {
						ServiceTrail trail = JsonUtils.gson.fromJson(ja.get(i), ServiceTrail.class);
						trails.add(trail);
					} catch (Exception e) {
						e.printStackTrace();
						AppSettings.logVerbose("服务轨迹数据出错，e=" + e.toString());
					}
				}

				drawTrails(trails);
				break;
			case REQUEST_ADD_SERVICE_TRAIL:
				// 服务轨迹新增服务轨迹
				final BaseResponse result = message.result;
				// On success, listeners receive ServiceTrailResult(true) and the screen closes; on
				// failure, the server's message m is shown and the recorded strokes are kept.
				if (result.r == 0) {
					ToastUtils.showCenteredToast("轨迹添加成功");
					EventBus.getDefault().post(new ServiceTrailResult(true));
					finish();
				} else {
					ToastUtils.showCenteredToast(result.m);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * 不进行服务
	 */
	private Unit exitWithoutSaving(MaterialDialog dialog)
	{
		// Tells listeners that nothing was saved, then closes the screen.
		EventBus.getDefault().post(new ServiceTrailResult(false));
		finish();
		return null;
	}

	/**
	 * 确认退出
	 */
	private void confirmExit()
	{
		ConfirmDialogHelper.create(mContext, "继续操作将不会保存服务轨迹，是否继续？", "确定", "取消 ", this::exitWithoutSaving, null).show();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.iv_zoom_in)
		{
			mAMap.moveCamera(CameraUpdateFactory.zoomIn());
		}
		else if (id == R.id.iv_zoom_out)
		{
			mAMap.moveCamera(CameraUpdateFactory.zoomOut());
		}
		else if (id == R.id.iv_location) // 定位
		{
			recenterOnLocation();
		}
		else if (id == R.id.rl_back) // 退出地图
		{
			confirmExit();
		}
		else if (id == R.id.iv_search) // 搜索地点
		{
			Intent intent = new Intent(mContext, MapSearchActivity.class);
			// The search screen's reply comes back in onActivityResult, which checks the result
			// code and not this request code 0.
			mContext.startActivityForResult(intent, 0);
		}
		else if (id == R.id.iv_cancel) // 撤销
		{
			confirmExit();
		}
		else if (id == R.id.iv_start) // 开始记录|保存轨迹
		{
			// The first press starts recording straight away and shows the pause and cancel
			// buttons; the start icon turns into a save icon.
			if (!started) {
				started = true;
				recording = true;
				ivStart.setImageResource(R.drawable.map_trail_save);
				ivSuspendOrContinue.setVisibility(View.VISIBLE);
				ivSuspendOrContinue.setImageResource(R.drawable.map_trail_suspend);
				ivCancel.setVisibility(View.VISIBLE);
				return;
			}
			// 保存轨迹
			ConfirmDialogHelper.create(mContext, "确定保存当前轨迹吗？", "确定", "取消", this::confirmSave, null).show();
		}
		else if (id == R.id.iv_suspend_continue) // 暂停|继续服务
		{
			// Switching to recording opens a new stroke, and switching off moves the current
			// stroke into pointsList.
			recording = !recording;
			if (recording) {
				beginNewStroke();
				return;
			}
			finishStroke();
		}
	}

	/**
	 * 开始新的轨迹
	 */
	private void beginNewStroke() {
		// Setting this to null makes the next accepted point create a new polyline; earlier
		// polylines stay on the map and in pointsList.
		currentPolyline = null;
		points.clear();
		recording = true;
		ivSuspendOrContinue.setImageResource(R.drawable.map_trail_suspend);
	}

	/**
	 * 保存当前轨迹
	 */
	private Unit confirmSave(MaterialDialog dialog)
	{
		// While recording, the open stroke must have a point before it is finished. Then at least
		// one finished stroke must exist. For example, saving while recording an empty stroke only
		// shows a toast, while saving after pausing with two strokes uploads both.
		if (recording)
		{
			if (currentPolyline == null || currentPolyline.getPoints().size() < 1)
			{
				ToastUtils.showCenteredToast("请至少获取一个点");
				return null;
			}
			finishStroke();
		}
		final int size = pointsList.size();
		if (size < 1)
		{
			ToastUtils.showCenteredToast("暂未绘制数据");
			return null;
		}

		upload();
		return null;
	}

	/**
	 * 结束轨迹
	 */
	private void finishStroke()
	{
		recording = false;
		// currentPolyline is still null if no point was accepted in this stroke; such a stroke is
		// not kept.
		if (currentPolyline != null)
		{
			// Each call follows a stroke that began with currentPolyline set to null, so one
			// polyline is added once per stroke.
			pointsList.add(currentPolyline);
		}
		ivSuspendOrContinue.setImageResource(R.drawable.map_trail_continue);
	}

	/**
	 * 上传
	 */
	private void upload()
	{
		if (TextUtils.isEmpty(serviceId))
		{
			ToastUtils.showCenteredToast("数据出错了");
			return;
		}

		// Payload: busId, busType and reqFormList, a list of strokes. Each stroke holds its own
		// reqFormList of longitude/latitude objects passed through MapUtils.roundTo with 6.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("busId", serviceId);
		jsonObject.put("busType", "DD");

		final ArrayList<Polyline> pList = pointsList;
		final int pSize = pList.size();
		JSONArray reqFormList = new JSONArray();
		for (int i = 0; i < pSize; i++)
		{
			Polyline polyline = pList.get(i);
			// Null or empty polylines are skipped, so the uploaded list can be shorter than
			// pointsList.
			if (polyline == null || polyline.getPoints().size() < 1)
			{
				continue;
			}
			final JSONObject jsonObject2 = new JSONObject();
			JSONArray reqFormList2 = new JSONArray();
			final List<LatLng> latLngs = polyline.getPoints();
			for (int j = 0, size2 = latLngs.size(); j < size2; j++)
			{
				LatLng latLng = latLngs.get(j);
				final JSONObject jsonObject3 = new JSONObject();
				jsonObject3.put("longitude", MapUtils.roundTo(latLng.longitude, 6));
				jsonObject3.put("latitude", MapUtils.roundTo(latLng.latitude, 6));
				reqFormList2.add(jsonObject3);
			}
			jsonObject2.put("reqFormList", reqFormList2);
			reqFormList.add(jsonObject2);
		}
		jsonObject.put("reqFormList", reqFormList);

		httpRequestPost(REQUEST_ADD_SERVICE_TRAIL, "", UrlStrategyHolder.getUrlStrategy().getAddServiceTrailUrl(), jsonObject);
	}

	private void addPoint(final LatLng p)
	{
		// A point equal to one already in the stroke is skipped; contains scans the whole list, so
		// the cost grows with the stroke.
		if (points.contains(p))
		{
			return;
		}
		points.add(p);
		// Each new point recentres the camera on the latest fix and sets the zoom to 18,
		// overriding any manual zoom.
		recenterOnLocation();
		AppSettings.logVerbose("addPoint,size=" + points.size());
	}
}
