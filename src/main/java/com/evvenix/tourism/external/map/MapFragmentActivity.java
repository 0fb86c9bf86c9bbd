/*
 * Shows a map screen for a shop or for a list of terminals, with the user's own position drawn as
 * a custom arrow. initData reads the shop bean and type from the intent, builds the MapView,
 * places the shop marker and starts location. The shared handler then receives location fixes and
 * terminal-load results and updates the map. Markers carry a MarkerInfo bundle under "info", which
 * the click listener reads before it moves targetLatLng and reopens the bottom popup. targetLatLng
 * is shared state: the shop coordinates, the first terminal or a clicked marker set it, and the
 * first successful fix and the MapCallback users read it.
 */
package com.evvenix.tourism.external.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MapUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.MarkerInfo;
import com.evvenix.tourism.bean.Terminal;
import com.evvenix.tourism.widget.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapFragmentActivity extends BaseActivity implements MapCallback {

    private RelativeLayout mapContainer;
    private MapView mapView;
    private BaiduMap baiduMap;

    // 是否首次定位
    private boolean locatedOnce = false;

    private BitmapDescriptor shopMarkerIcon;
    /**
     * Reassigned for every terminal marker in showTerminals, so it holds only the last descriptor
     * built, and that one is what onDestroy recycles.
     */
    private BitmapDescriptor markerIcon;

    private ViewUIBtn viewUiBtn;

    private LocationManager locationHelper;
    private RelativeLayout titleLayout;
    /**
     * Point the first successful fix centres on; it stays null when there is no positive shop
     * position, no terminal and no marker click.
     */
    private LatLng targetLatLng;
    /**
     * 商家地址经纬度
     */
    private double shopLat = 0;
    /**
     * Both stay 0 when no bean is passed, and initMap places the shop marker only when both are
     * positive, so a shop with a non-positive latitude or longitude gets no marker.
     */
    private double shopLng = 0;
    private Marker shopMarker;// 商家点
    private PopupWindow markerPopup;
    private Commonbean shopBean;
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * 1:终端 其他:商家
     */
    private int type = -1;

    /**
     * Filled by httpHelper.getMemberDetail in initAdapter and drawn by showTerminals when the
     * handler receives message 11.
     */
    private List<Terminal> terminals = new ArrayList<Terminal>();


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_map_main);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        ImageButton imageRightBtn = findViewById(R.id.common_left_one);
        imageRightBtn.setImageResource(R.drawable.ic_arrow_left);
        TextView teTextview = findViewById(R.id.common_title);
        teTextview.setText("地图路线");
        imageRightBtn.setOnClickListener(view -> finish());

    }

    @SuppressLint("CheckResult")
    @Override
    public void initData() {
        // The permission answer only decides whether a toast appears; initData carries on at once
        // without waiting for it, so location is started either way.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(b -> {

                    if (!b) {

                        Toast.makeText(MapFragmentActivity.this,
                                "拒绝授权，可能使部分功能受限", Toast.LENGTH_SHORT).show();

                    }

                });

        Intent intent = getIntent();
        shopBean = (Commonbean) intent.getSerializableExtra("bean");
        if (shopBean != null) {
            shopLat = shopBean.getLatitude();
            shopLng = shopBean.getLongitude();
        }
        // type 1 selects terminal mode, which loads terminals and shows terminal text on click;
        // any other value, including the default -1, is shop mode.
        type = intent.getIntExtra("type", -1);
        // mapContainer must be looked up before initMapView, which adds the MapView into it, and
        // initMapView must run before initMap, which calls mapView.getMap().
        mapContainer = (RelativeLayout) findViewById(R.id.baidu_map_widget_nav_btn);

        initMapView();

        initMap();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("定位中......");
        loadingDialog.show();
        //延迟一段时间加载按钮
        handler.postDelayed(() -> {
            // Runs 50 ms later on the handler: the button overlay is built with this activity and
            // the current baiduMap and added over the map, then the shop popup opens.
            titleLayout = (RelativeLayout) findViewById(R.id.baidu_map_widget_title);
            viewUiBtn = new ViewUIBtn(MapFragmentActivity.this, activity, appContext, baiduMap);
            mapContainer.addView(viewUiBtn);
            showShopPopup();
        }, 50);
    }

    public void showTerminals(List<Terminal> terminals) {
        if (baiduMap != null) {
            // Clearing removes every overlay, including the shop marker added in initMap, before
            // the terminals are drawn.
            baiduMap.clear();
        }
        int size = terminals.size();
        LatLng last = null;
        Marker marker = null;
        for (int i = 0; i < size; i++) {
            Terminal terminal = terminals.get(i);
            String mappoint = terminal.getMappoint();
            if (CommonUtils.mUtils.isEmptys(mappoint)) {
                continue;
            }
            // mappoint is read as "longitude,latitude": for "116.40,39.91" longt is 116.40 and lat
            // is 39.91, and LatLng takes them in the opposite order.
            String[] mPoint = terminal.getMappoint().split(",");
            double longt = Double.parseDouble(mPoint[0]);
            double lat = Double.parseDouble(mPoint[1]);
            LatLng ll = new LatLng(lat, longt);
            // The raw point is converted from the COMMON coordinate type to the map's coordinates
            // before it is stored on the terminal and used as the marker position.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(ll);
            LatLng desLatLng = converter.convert();
            last = desLatLng;

            terminal.setmLatLng(desLatLng);
            MarkerInfo markerInfo = new MarkerInfo();
            markerInfo.setmTerminal(terminal);
            // Only the first terminal becomes targetLatLng, while the map is centred on the last
            // terminal drawn.
            if (i == 0) {
                targetLatLng = desLatLng;
            }
            // A new view and descriptor are built for every terminal.
            View view = View.inflate(activity, R.layout.map_marker, null);
            markerIcon = BitmapDescriptorFactory.fromView(view);
            // z-index 5 keeps terminal markers beneath the shop marker, which uses 7.
            MarkerOptions options = new MarkerOptions()
                    .position(desLatLng)
                    .icon(markerIcon)
                    .zIndex(5);
            if (baiduMap != null) {
                marker = (Marker) (baiduMap.addOverlay(options));
            }
            //构建挂窗的Bundle
            Bundle bundle = new Bundle();
            // The click listener in initViews reads this MarkerInfo back under the same "info"
            // key.
            bundle.putSerializable("info", markerInfo);

            //将InfoWindow的信息于marker绑定在一起
            if (marker != null) {
                marker.setExtraInfo(bundle);
            }
        }
        // last is the last terminal with a non-empty mappoint; entries whose mappoint is empty are
        // skipped and do not change it.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(last);
        if (baiduMap != null) {
            baiduMap.setMapStatus(msu);
        }
    }

    private void initMapView() {
        // Tilted by -20 and zoomed to 18, with the built-in zoom controls hidden.
        MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(18).build();
        BaiduMapOptions bo = new BaiduMapOptions()
                .mapStatus(ms)
                .zoomControlsEnabled(false);
        mapView = new MapView(this, bo);
        mapContainer.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化地图
     */
    private void initMap() {

        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        //地图初始化
        baiduMap = mapView.getMap();
        //自定义图标
        View arrowView = View.inflate(activity, R.layout.map_arrow, null);
        arrowIcon = BitmapDescriptorFactory.fromView(arrowView);

        // true turns on direction display for the location icon, which is drawn with the custom
        // arrow view.
        MyLocationConfiguration configuration =
                new MyLocationConfiguration(locationMode, true, arrowIcon);
        baiduMap.setMyLocationConfigeration(configuration);

        baiduMap.setMyLocationEnabled(true);
        //获取商家地址的经纬度，在地图上创建出一个显示点
        View view = View.inflate(activity, R.layout.map_marker, null);
        shopMarkerIcon = BitmapDescriptorFactory.fromView(view);
        if (shopLat > 0
                && shopLng > 0) {
            targetLatLng = new LatLng(shopLat, shopLng);
            logger.info("shop_LatLng--star-" + targetLatLng.toString());
            // Anchored at its centre (0.5, 0.5) and drawn at z-index 7, above the terminal markers
            // at 5.
            MarkerOptions shopOpt = new MarkerOptions()//锚点默认是底中
                    .position(targetLatLng)
                    .icon(shopMarkerIcon)
                    .perspective(false)
                    .anchor(0.5f, 0.5f)
                    .rotate(0)
                    .zIndex(7);
            shopMarker = (Marker) (baiduMap.addOverlay(shopOpt));

            MarkerInfo markerInfo = new MarkerInfo();
            markerInfo.setLatitude(shopLat);
            markerInfo.setLongitude(shopLng);
            // shopBean is non-null here, because shopLat and shopLng only leave 0 when a bean was
            // passed.
            markerInfo.setName(shopBean.getShopName());

            Bundle shopBundle = new Bundle();
            shopBundle.putSerializable("info", markerInfo);
            //将InfoWindow的信息于marker绑定在一起
            shopMarker.setExtraInfo(shopBundle);
        }

        initLocation();
    }

    public void initLocation() {
        // Starts the singleton LocationManager on the shared client; fixes come back to handler,
        // which treats message 161 as a finished location. reloadLocation calls this again.
        locationHelper = LocationManager.getInstance();
        locationHelper.startLocation(appContext, appContext.locationClient, handler);
        locationHelper.requestLocation(appContext.locationClient, true);
    }

    @Override
    public void initViews() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers with an extra-info bundle react, and the shop and terminal markers
                // both carry one.
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    MarkerInfo info = (MarkerInfo) bundle.get("info");
                    TextView textView = new TextView(getApplicationContext());
                    textView.setBackgroundResource(R.drawable.location_tips);

                    // In terminal mode the MarkerInfo must hold a Terminal, which showTerminals
                    // sets; in shop mode only the name is read.
                    if (type == 1) {
                        //终端
                        Terminal ter = info.getmTerminal();
                        textView.setText(ter.getDianweiname() + "\n地址：" + ter.getAddress());
                    } else {
                        textView.setText(info.getName());
                    }

                    LatLng ll = marker.getPosition();
                    logger.info("ll---onclick--" + ll.toString());
                    // The clicked position becomes the target and the popup opens again, though
                    // the popup shows the shop bean's details rather than the clicked marker's.
                    targetLatLng = ll;
                    showShopPopup();
                }
                // Returning true consumes the click.
                return true;
            }
        });
    }

    @Override
    public void initAdapter() {
        // Only terminal mode fetches data; it reuses the dialog opened in initData with a new
        // message, and the handler's next message closes it.
        if (1 == type) {
            loadingDialog.setMessage("加载数据中......");
            loadingDialog.show();
            /**
             * 商家终端查询
             */
            httpHelper.getMemberDetail(handler, terminals, Terminal.class);
        }

    }

    @Override
    protected void onPause() {
        // The MapView's own lifecycle calls are forwarded from the activity's.
        mapView.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();

        super.onResume();
    }


    /**
     * 定位图标
     */
    BitmapDescriptor arrowIcon = null;

    /**
     * Every message, whatever its what value, closes the loading dialog, and only 10 and 13 add a
     * text tip; 11 draws the terminals list filled by initAdapter's request.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String tip = null;
            switch (msg.what) {
                case 161:
                    //定位完成
                    handleLocationResult();
                    break;
                case 11:
                    //在地图上显示终端
                    showTerminals(terminals);
                    break;
                case 10:
                    //提示网络异常
                    tip = "可能网络有异常！";
                    break;
                case 13:
                    tip = "暂无数据！";
                    break;
            }
            //无论成功或者失败，进度条消失
            dismissLoadingDialog();

            if (tip != null) {
                MessageUtils.Utils.showTxt(activity, tip);
            }
            // Returning false leaves the message to the Handler's own handleMessage as well.
            return false;
        }
    });

    /**
     * 处理定位的结果
     */
    private void handleLocationResult() {
        // Only GPS and network fixes update the map; any other type shows its code in a toast.
        if ((appContext.lastLocation.getLocType() == BDLocation.TypeGpsLocation)//GPS定位结果
                || (appContext.lastLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {//网络定位结果

            // Accuracy comes from the fix's radius, and the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(appContext.lastLocation.getRadius())
                    .direction(100).latitude(appContext.lastLocation.getLatitude())
                    .longitude(appContext.lastLocation.getLongitude()).build();
            if (baiduMap != null) {
                baiduMap.setMyLocationData(locData);
            }
            //地图跳转，是否第一次定位成功刷新到当前位置
            LatLng centerLocal = null;
            // The first good fix centres on targetLatLng so the shop or terminal is in view; later
            // fixes centre on the app's current coordinates instead.
            if (!locatedOnce) {
                //第一次成功定位
                locatedOnce = true;
                if (targetLatLng != null) {
                    centerLocal = targetLatLng;
                }

            } else {
                //不是第一次成功定位,刷新到当前位置
                centerLocal = new LatLng(appContext.currentLatitude,
                        appContext.currentLongitude);
            }
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(centerLocal);
            MapStatusUpdateFactory.zoomTo(baiduMap != null ? baiduMap.getMaxZoomLevel() : 15);
            if (baiduMap != null) {
                baiduMap.animateMapStatus(msu);
            }
        } else {
            //定位失败
            MessageUtils.Utils.showToast("定位失败，code="
                    + appContext.lastLocation.getLocType(), activity);
        }

        //无论定位成功或者失败，定位按钮都可点击
        viewUiBtn.getLocate_button().setEnabled(true);

    }


    @Override
    protected void onDestroy() {
        // baiduMap is only cleared inside this block, so it is taken to be non-null whenever
        // mapView is.
        if (mapView != null) {
            baiduMap.setMyLocationEnabled(false);

            if (arrowIcon != null) {
                arrowIcon.recycle();
            }
            if (shopMarkerIcon != null) {
                shopMarkerIcon.recycle();
            }
            if (markerIcon != null) {
                markerIcon.recycle();
            }

            // mapView and baiduMap are nulled after destroy, so handler paths that check baiduMap
            // for null then skip map updates.
            mapView.onDestroy();
            mapView = null;
            baiduMap = null;
        }
        super.onDestroy();
    }


    @Override
    public LatLng getTargetLatLng() {

        // Null until the shop position, a terminal or a marker click sets it.
        return targetLatLng;
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public void reloadLocation() {
        initLocation();
    }

    /**
     * 显示商家信息
     */
    private void showShopPopup() {

        // The popup is inflated once and reused; later calls only refresh its texts, image and
        // navigation listener.
        if (markerPopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(
                    R.layout.pop_marker_info_layout, null);
            markerPopup = new PopupWindow(contentView,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, true);
            markerPopup.setAnimationStyle(R.style.Popup_Animation_Bottom);
            markerPopup.setOutsideTouchable(true);
            markerPopup.setFocusable(true);
            markerPopup.setTouchable(true);
            markerPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Dismissing the popup makes the map container visible.
            markerPopup.setOnDismissListener(() -> {
                mapContainer.setVisibility(View.VISIBLE);
            });
        }

        markerPopup.getContentView().findViewById(R.id.tvDetail)
                .setVisibility(View.GONE);
        // Navigation always goes to the shop bean's coordinates and name, and does nothing without
        // a bean.
        markerPopup.getContentView().findViewById(R.id.Navigation).setOnClickListener(view -> {
            if (shopBean != null) {
                MapUtils.navigate(activity,
                        this.shopBean.getLatitude(), this.shopBean.getLongitude(), shopBean.getShopName());
            }
        });

        ((TextView) markerPopup.getContentView().findViewById(R.id.tvName))
                .setText(shopBean.getShopName());
        ((TextView) markerPopup.getContentView().findViewById(R.id.tvTime))
                .setText("开放时间：" + this.shopBean.getShopIntro());
        //图片
        ImageDisplayHelper.displayImage(
                CommonUtils.mUtils.getLYSM_DDESINATION_PIC(shopBean.getPic()),
                (ImageView) markerPopup.getContentView().findViewById(R.id.ivImage));
        //计算距离
        LatLng shopPoint = new LatLng(this.shopBean.getLatitude(),
                this.shopBean.getLongitude());
        // Distance is measured from the shop to the app's current coordinates, not to
        // targetLatLng.
        LatLng myPoint = new LatLng(appContext.currentLatitude,
                appContext.currentLongitude);
        double bcl = DistanceUtil.getDistance(shopPoint, myPoint);
        String unit = "km";
        // DistanceUtil returns metres: 2500 becomes 2.50 km, while 800 stays in metres as 800.00
        // m.
        if (bcl > 1000) {
            bcl = bcl / 1000;
        } else {
            unit = "m";
        }
        //保留两位小数
        DecimalFormat df = new DecimalFormat("#.00");
        String info = df.format(bcl);
        ((TextView) markerPopup.getContentView().findViewById(
                R.id.tvDistance)).setText("距您" + info + unit);
        // Shown full width at the bottom of the map container.
        markerPopup.showAtLocation(mapContainer, Gravity.BOTTOM, 0, 0);
    }
}
