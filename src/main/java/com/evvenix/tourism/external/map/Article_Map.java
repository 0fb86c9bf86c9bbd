/*
 * Shows an article's tourist attraction points as markers on a Baidu map, together with the
 * device's location. The activity's init hooks share state: initData creates the map view and
 * location layer, and initAdapter and initViews then rely on the baiduMap and locationText it
 * sets. Location results come back through the handler, whose message 161 calls updateLocation.
 * The MapCallback methods give the helper views created in initData the centering target and the
 * map.
 */
package com.evvenix.tourism.external.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.TouristAttraction;

import java.util.List;

/**
 * 文章-地图
 * 
 */
public class Article_Map extends BaseActivity implements MapCallback {

	/**
	 * Built in code by initMapView instead of being inflated, and set to null in onDestroy.
	 */
	private MapView mapView;
	private BaiduMap baiduMap;
	// 定位相关
	private LocationManager locationHelper;
	private MyLocationConfiguration.LocationMode locationMode;
	BitmapDescriptor gpsIcon = null;
	/**
	 * Holds the descriptor made by the latest addMarkers iteration; recycled in onDestroy along
	 * with gpsIcon.
	 */
	BitmapDescriptor markerIcon;
	// 自定义视图切换对象
	private ViewMode viewMode;
	private ViewUIBtn uiButton;
	private RelativeLayout navBtnContainer;

	private double latitude = 0;
	private double longitude = 0;
	private boolean mapReady = false; // 地图是否准备好了
	private boolean needCenter = false;// 是否需要定位居中
	/**
	 * Set when the article has no points; updateLocation then centres on the device on every fix,
	 * because this flag is never cleared there.
	 */
	private boolean pendingCenter = false; // 没有景点坐标时以当前位置居中
	private TextView locationText;
	private ArticleBean article;
	/**
	 * Centering target: the first converted point from addMarkers, then the last clicked marker,
	 * else the app's current coordinates through getTargetLatLng.
	 */
	private LatLng currentLatLng;

	@Override
	public void initLayout() {
		setContentView(R.layout.article_map);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_one);
		ImageButton left_one = (ImageButton) findViewById(R.id.common_left_one);
		left_one.setImageResource(R.drawable.ic_arrow_left);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("导航");
		left_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// May be null, in which case initViews adds no markers.
		article = (ArticleBean) getIntent().getSerializableExtra("bean");
		locationText = (TextView) findViewById(R.id.tv_location);
		// Must be looked up before initMapView, which adds the map view into this container.
		navBtnContainer = (RelativeLayout) findViewById(R.id.baidu_map_widget_nav_btn);
		// initMapView has to run first, because initLocation reads mapView.getMap().
		initMapView();
		initLocation();
		// 延迟添加地图模式切换控件和按钮控件
		handler.postDelayed(new Runnable() {
			// 自定义切换地图模式控件容器
			private RelativeLayout titleBar;

			@Override
			public void run() {
				// Runs 50 ms later; viewMode and uiButton stay null until then, and uiButton is
				// added after the map view, so it is drawn above it.
				titleBar = (RelativeLayout) findViewById(R.id.baidu_map_widget_title);
				viewMode = new ViewMode(Article_Map.this, activity, appContext);
				titleBar.addView(viewMode);
				uiButton = new ViewUIBtn(Article_Map.this, activity,
						appContext, baiduMap);
				navBtnContainer.addView(uiButton);
			}
		}, 50);
	}

	@Override
	public void initAdapter() {
		// 当前位置按钮
		locationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does not force centering unless pendingCenter is set; with no cached fix
				// it requests one, which arrives later as handler message 161.
				needCenter = false;
				if (appContext.lastLocation == null) {
					requestLocation();
				} else {
					updateLocation();
				}

			}
		});
		// map_view 点击
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				baiduMap.hideInfoWindow();// 点击地图空白区域，隐藏弹出的InfoWindow
			}

			/**
			 * 点击地图某个图标是回调的方法
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI clicks unconsumed.
				return false;
			}
		});

		/**
		 * 地图标记结果覆盖物响应点击事件.
		 */
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Only markers created by addMarkers carry this bundle, under the same "info" key.
				Bundle extraInfo = marker.getExtraInfo();
				if (extraInfo != null) {
					TouristAttraction point = (TouristAttraction) extraInfo
							.get("info");
					TextView location = new TextView(
							getApplicationContext());
					location.setMaxLines(2);
					location.setBackgroundResource(R.drawable.article_tips);
					location.setText(point.getName());
					final LatLng ll = marker.getPosition();
					logger.info("ll---onclick--" + ll.toString());
					currentLatLng = ll;
					// The bubble is the attraction name, offset -47 along y from the marker
					// position; tapping it closes it.
					InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), ll, -47,
							new InfoWindow.OnInfoWindowClickListener() {
								@Override
								public void onInfoWindowClick() {
									baiduMap.hideInfoWindow();
								}
							});					
					baiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true consumes the click.
				return true;
			}
		});
	}

	@Override
	public void initViews() {
		if (article != null) {
			List<TouristAttraction> points = article.getPointList();
			// The loading dialog is shown and dismissed around a synchronous addMarkers call.
			if (points != null && points.size()>0) {
				pendingCenter = false;
				getLoadingDialog().show();
				addMarkers(points);
				loadingDialog.dismiss();
			}else{
				pendingCenter = true;
			}
		}

	}
	/**
	 * 添加覆盖物、调整当前地址位置
	 */
	public void addMarkers(List<TouristAttraction> points) {
		// 清除地图上所有的overlay
		if (baiduMap != null) {
			// Clears earlier overlays so repeated calls don't stack markers.
			baiduMap.clear();
		}
		Marker marker = null;
		int size = points.size();
		for (int i = 0; i < size; i++) {
			TouristAttraction point = points.get(i);
			
			double x = point.getLongitude();
			double y = point.getLatitude();
			
			// LatLng takes latitude first, so the point's fields are swapped relative to the x/y
			// names.
			LatLng ll = new LatLng(y,x);
			// Converts from the COMMON coordinate type into the map's own coordinates so the
			// markers line up with the tiles.
			LatLng converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(ll).convert();
			
			// With three points, for example, the map ends up centred on points.get(0).
			if (i==0) {
				currentLatLng = converter;
			}
			markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.merchant_correct_location);
			MarkerOptions option = new MarkerOptions().position(converter).icon(markerIcon).zIndex(5);
			if (baiduMap != null)
				// 在地图上添加Marker，并显示
				marker = (Marker) (baiduMap.addOverlay(option));
			Bundle info_bundle = new Bundle();
			info_bundle.putSerializable("info", point);
			if (marker != null) {
				marker.setExtraInfo(info_bundle);
			}
			
		}
		// newLatLng moves the centre but keeps the zoom of 18 set in initMapView.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
		if (baiduMap != null) {
			baiduMap.setMapStatus(msu);
		}
	}

	/**
	 * 初始化Map 控制隐藏缩放控制器
	 */

	private void initMapView() {
		// 设置俯角和缩放级别
		MapStatus status = new MapStatus.Builder().overlook(-20f).zoom(18f)
				.build();
		BaiduMapOptions mapOptions = new BaiduMapOptions().mapStatus(status)
				.zoomControlsEnabled(false);
		mapView = new MapView(this, mapOptions);
		// -1 and -1 are MATCH_PARENT for width and height.
		navBtnContainer.addView(mapView, -1, -1);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap = mapView.getMap();
		gpsIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);
		// NORMAL mode draws gpsIcon at the fix without moving the camera; true enables the
		// direction arrow.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, true, gpsIcon));
		baiduMap.setMyLocationEnabled(true);
		requestLocation();
	}
	/**
	 * 请求定位
	 */
	public void requestLocation() {
		// Passes this activity's handler to the shared helper so that results reach handleMessage.
		locationHelper = LocationManager.getInstance();
		locationHelper.startLocation(appContext, appContext.locationClient,
				handler);
		locationHelper.requestLocation(appContext.locationClient, true);
	}


	private void updateLocation() {
		// Only GPS and network fix types are shown; any other type produces a toast with its code.
		if (appContext.lastLocation.getLocType() == BDLocation.TypeGpsLocation
				|| appContext.lastLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
			// Accuracy comes from the fix radius, while the direction is a fixed 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(appContext.lastLocation.getRadius())
					.direction(100)
					.latitude(appContext.lastLocation.getLatitude())
					.longitude(appContext.lastLocation.getLongitude()).build();
			if (baiduMap != null) {
				baiduMap.setMyLocationData(locData);
			}
			// Centres on appContext.currentLatitude and currentLongitude, not on the lastLocation
			// fields.
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(
					appContext.currentLatitude, appContext.currentLongitude));
			float tagerSel;
			float maxZoomLevel = baiduMap != null ? baiduMap.getMaxZoomLevel()
					: 15;

			tagerSel = maxZoomLevel;

			MapStatusUpdateFactory.zoomTo(tagerSel);
			if (needCenter || pendingCenter) {
				if (baiduMap != null) {
					baiduMap.animateMapStatus(msu);
					// Only needCenter is reset here; pendingCenter keeps later fixes recentering.
					needCenter = false;
				}
			}
			locationText.setText(appContext.lastLocation.getAddrStr());
		} else {
			MessageUtils.Utils.showToast(
					"定位失败，code=" + appContext.lastLocation.getLocType(), activity);
		}

	}

	@Override
	protected void onPause() {
		// Forwards the lifecycle to MapView, as the Baidu SDK requires.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Turns off the location layer and frees both icons before destroying the map; getBaiduMap
		// returns null afterwards.
		if (mapView != null) {
			baiduMap.setMyLocationEnabled(false);
			if (gpsIcon != null) {
				gpsIcon.recycle();
			}
			if (markerIcon != null) {
				markerIcon.recycle();
			}
			mapView.onDestroy();
			mapView = null;
			baiduMap = null;
		}
		super.onDestroy();
	}

	/**
	 * Message 10 and message 13 each show a tip and 161 updates the location; every message
	 * dismisses the loading dialog. Returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			String tip = null;
			switch (message.what) {
			case 10:
				tip = "可能网络有异常！";
				break;
			case 13:
				tip = "暂无数据！";
				break;
			case 161:
				updateLocation();
				break;
			}
			dismissLoadingDialog();
			if (tip != null) {
				MessageUtils.Utils.showTxt(activity, tip);
			}
			return false;
		}
	});

	@Override
	public LatLng getTargetLatLng() {
		// Lazily caches the app coordinates; the value is kept until addMarkers or a marker click
		// replaces it.
		if (currentLatLng == null) {
			currentLatLng = new LatLng(appContext.currentLatitude, appContext.currentLongitude);
		}
		return currentLatLng;
	}

	@Override
	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	@Override
	public void reloadLocation() {
		// Only starts a new request; the fix arrives later through the handler.
		requestLocation();
	}

}
