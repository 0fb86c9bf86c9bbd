/*
 * Shows the destinations of one subject as markers on a Baidu map, with a list of them in a bottom
 * popup and a detail popup for a tapped marker. initData builds the map, then starts location and
 * adds the map buttons; initAdapter reads baiduMap, so it needs initData to have run first.
 * initViews sends the destination request when an id was passed. The request result and location
 * fixes both come back as messages to messageHandler, which adds markers, builds the list popup or
 * moves the map. targetLatLng, currentDestination, showEmpty and needCenterAtMyLocation carry
 * state between these callbacks and the ViewUIBtn overlay.
 */
package com.evvenix.tourism.external.map;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MapUtils;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.DestinationDetailBean;
import com.evvenix.tourism.bean.ProjectShopBean;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用于显示景点列表的地图二级页面
 */
public class Destination_Map extends BaseActivity implements MapCallback {

    //定位位置
    private LocationManager locationHelper;
    /**
     * Set to NORMAL in setupMyLocation and passed into the map's my-location configuration.
     */
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Inflated from map_arrow in setupMyLocation and recycled in onDestroy.
     */
    BitmapDescriptor arrowIcon = null;
    private double myLatitude = 0;
    private double myLongitude = 0;

    private boolean isMapLoaded = false;
    /**
     * Set by reloadLocation so that the next successful fix moves the map to the user, then
     * cleared by updateLocation.
     */
    private boolean needCenterAtMyLocation = false;
    /**
     * Read from the "id" extra; -1 means no id was given and initViews sends no request.
     */
    private int subjectId = -1;
    /**
     * True while the request is pending or after an empty or failed result; while it stays true,
     * every successful fix moves the map to the user, because updateLocation does not clear it.
     */
    private boolean showEmpty = false;

    private MapView mapView;
    private BaiduMap baiduMap;
    private RelativeLayout mapContainer;
    /**
     * Added to the map container 50 ms after the map, with this activity as its MapCallback.
     */
    private ViewUIBtn viewUIBtn;
    /**
     * Rebuilt for each marker in addMarkers, so it holds the last marker's icon when onDestroy
     * recycles it.
     */
    private BitmapDescriptor markerIcon;

    /**
     * Tapping it reopens the list popup and hides it; dismissing either popup or tapping a marker
     * makes it visible again.
     */
    private View bottomBar;
    /**
     * listPopup is built only by showListPopup after a non-empty result; markerInfoPopup is
     * created on the first marker tap and reused afterwards.
     */
    private PopupWindow listPopup, markerInfoPopup;
    /**
     * The first destination's position after addMarkers, then the position of the last tapped
     * marker; handed to ViewUIBtn through getTargetLatLng.
     */
    private LatLng targetLatLng;
    /**
     * Bean of the last tapped marker, read by the detail popup when it fills and when its buttons
     * are clicked.
     */
    private DestinationDetailBean currentDestination;

    @Override
    public void initLayout() {
        setContentView(R.layout.destination_map);
    }

    @Override
    public void initEvents() {
        // Defaults to -1 when the intent carries no "id" extra.
        subjectId = getIntent().getIntExtra("id", -1);

        addTitleBar(R.layout.common_title_one);

        //标题栏
        ImageButton common_left_one = (ImageButton) findViewById(R.id.common_left_one);
        common_left_one.setImageResource(R.drawable.ic_arrow_left);
        TextView common_title = (TextView) findViewById(R.id.common_title);
        String title = getIntent().getStringExtra("string");
        // When isEmptys reports no title in the "string" extra, a fixed default title is shown.
        if (CommonUtils.mUtils.isEmptys(title)) {
            common_title.setText("地图景点");
        } else {
            common_title.setText(title);
        }

        //点击事件
        common_left_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        bottomBar = findViewById(R.id.relay_bottom);
        // Shows the list popup at the bottom and hides the bar; the popup's dismiss listener
        // brings the bar back.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View unused) {
                listPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
                bottomBar.setVisibility(View.GONE);
            }
        });
        mapContainer = (RelativeLayout) findViewById(R.id.baidu_map_widget_nav_btn);
        // createMapView must come first, because setupMyLocation reads its controller from
        // mapView.getMap().
        createMapView();
        setupMyLocation();

        //延时添加地图按钮控件
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Takes the baiduMap in place when the runnable runs, 50 ms later.
                viewUIBtn = new ViewUIBtn(Destination_Map.this, activity, appContext, baiduMap);
                mapContainer.addView(viewUIBtn);
            }
        }, 50);
    }

    @Override
    public void initAdapter() {
        // Markers without extra info are ignored; true is returned in both cases, so the map does
        // not handle the click itself.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    final DestinationDetailBean info = (DestinationDetailBean) extraInfo.get("info");
                    TextView textView = new TextView(getApplicationContext());
                    textView.setMaxLines(2);
                    textView.setBackgroundResource(R.drawable.article_tips);
                    textView.setText(info.getTitle());
                    LatLng ll = marker.getPosition();
                    // The bean and position are stored before showMarkerInfoPopup, which reads
                    // currentDestination to fill its views.
                    bottomBar.setVisibility(View.VISIBLE);
                    currentDestination = info;
                    targetLatLng = ll;
                    showMarkerInfoPopup();
                }
                return true;
            }
        });
    }

    @Override
    public void initViews() {
        // With an id, showEmpty is set so that location fixes recenter the map while the request
        // is pending.
        if (subjectId != -1) {
            getLoadingDialog().show();
            setLoadingDialog(loadingDialog);
            requestDestinationList();
            showEmpty = true;
        }
    }

    /**
     * 请求响应数据
     */
    public void requestDestinationList() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Asks for page 0 with at most 100 items, so no more than 100 markers are shown; the
        // parsed ProjectShopBean comes back to messageHandler under code 11, which its case 11
        // handles.
        nvps.add(new BasicNameValuePair("pageNo", "0"));
        nvps.add(new BasicNameValuePair("pageSize", "100"));
        nvps.add(new BasicNameValuePair("specialSubjectId", subjectId + ""));
        nvps.add(new BasicNameValuePair("status", "1"));
        nvps.add(new BasicNameValuePair("order", "0,0"));
        httpHelper.getSubjectDestinations(messageHandler, null, nvps, "list", ProjectShopBean.class, 11);
    }

    /**
     * 添加百度地图标志物
     */
    public void addMarkers(List<DestinationDetailBean> destinationList) {
        if (baiduMap != null) {
            // Removes the overlays already on the map, so a new result replaces the old markers
            // instead of adding to them.
            baiduMap.clear();
        }
        Marker marker = null;
        for (int i = 0; i < destinationList.size(); i++) {
            DestinationDetailBean destination = destinationList.get(i);
            double longitude = destination.getLongitude();
            double latitude = destination.getLatitude();
            LatLng ll = new LatLng(latitude, longitude);
            // The first destination becomes the point the map centres on after the loop.
            if (i == 0) {
                targetLatLng = ll;
            }
            //图标
            markerIcon = BitmapDescriptorFactory.fromView(View.inflate(activity, R.layout.map_marker, null));
            MarkerOptions option = new MarkerOptions().position(ll).icon(markerIcon).zIndex(5);
            if (baiduMap != null) {
                marker = (Marker) baiduMap.addOverlay(option);
            }
            // The bean is stored under "info", the key the marker click listener reads back.
            Bundle extraInfo = new Bundle();
            extraInfo.putSerializable("info", destination);
            if (marker != null) {
                marker.setExtraInfo(extraInfo);
            }
        }
        // Moves the centre to the first destination and keeps the current zoom; callers pass only
        // non-empty lists, so targetLatLng is set here.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(targetLatLng);
        if (baiduMap != null) {
            baiduMap.setMapStatus(u);
        }
    }

    /**
     * 创建地图对象并添加到容器中
     */
    private void createMapView() {
        //设置地图的初始化参数
        BaiduMapOptions options = new BaiduMapOptions();
        // Starts at zoom 16 with a -20 overlook, and the map's zoom buttons are turned off.
        MapStatus mapStatus = new MapStatus.Builder().overlook(-20).zoom(16).build();
        options.mapStatus(mapStatus);
        options.zoomControlsEnabled(false);

        //创建地图对象
        mapView = new MapView(this, options);
        //add view
        mapContainer.addView(mapView, -1, -1);
    }

    /**
     * 设置我的位置，初始化定位
     */
    private void setupMyLocation() {
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        //获取地图控制器
        baiduMap = mapView.getMap();
        arrowIcon = BitmapDescriptorFactory.fromView(View.inflate(activity, R.layout.map_arrow, null));
        //定位图标
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, arrowIcon));
        //开启定位功能
        baiduMap.setMyLocationEnabled(true);

        startLocating();
    }

    public void startLocating() {
        // Uses the shared LocationManager with the app's location client; fixes are delivered to
        // messageHandler, whose case 161 calls updateLocation.
        locationHelper = LocationManager.getInstance();
        locationHelper.startLocation(appContext, appContext.locationClient, messageHandler);
        locationHelper.requestLocation(appContext.locationClient, true);
    }

    /**
     * 根据定位结果更新地图上我的位置
     */
    private void updateLocation() {
        //仅处理定位成功的结果
        if (appContext.lastLocation.getLocType() != 61 && appContext.lastLocation.getLocType() != 161) {
            MessageUtils.Utils.showToast("定位失败，code=" + appContext.lastLocation.getLocType(), activity);
            return;
        }

        //构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(appContext.lastLocation.getRadius())
                        // 方向信息，顺时针0-360
                .direction(100)
                .latitude(appContext.lastLocation.getLatitude())
                .longitude(appContext.lastLocation.getLongitude())
                .build();

        if (baiduMap != null) {
            baiduMap.setMyLocationData(locData);
        }

        //地图跳到我的位置
        MapStatusUpdate toMyLocation = MapStatusUpdateFactory.newLatLng(new LatLng(appContext.currentLatitude, appContext.currentLongitude));
        if ((needCenterAtMyLocation || showEmpty) && baiduMap != null) {
            baiduMap.animateMapStatus(toMyLocation);
            needCenterAtMyLocation = false;
        }
    }

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to the MapView, as it needs.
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
        // Clearing mapView and baiduMap afterwards means getBaiduMap returns null after
        // destruction.
        if (mapView != null) {
            //关闭定位图层
            baiduMap.setMyLocationEnabled(false);
            if (arrowIcon != null) {
                arrowIcon.recycle();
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

    @Override
    public LatLng getTargetLatLng() {
        return targetLatLng;
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public void reloadLocation() {
        startLocating();
        needCenterAtMyLocation = true;
    }


    /**
     * Builds the adapter and the popup but does not show it; the case 11 handler shows it straight
     * after.
     */
    private void showListPopup(List<DestinationDetailBean> destinationList) {

        CommonAdapter<DestinationDetailBean> baseAdapter = new CommonAdapter<DestinationDetailBean>(activity, R.layout.item_map_location, destinationList) {
            @Override
            protected void convert(final ViewHolder holder, final DestinationDetailBean t, int position) {
                holder.setText(R.id.tvName, t.getTitle());
                // Shows the destination's opening hours behind a fixed label.
                holder.setText(R.id.tvTime, "开放时间：" + t.getShopHours());
                holder.setText(R.id.tvName, t.getTitle());
                ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLYSM_DDESINATION_PIC(t.getPicUrl()), (ImageView) holder.getView(R.id.ivImage));

                LatLng localLatLng = new LatLng(t.getLatitude(), t.getLongitude());
                // Distance is measured from appContext.currentLatitude/currentLongitude; before any fix these
                // may still hold their initial values.
                LatLng myLatLng = new LatLng(appContext.currentLatitude, appContext.currentLongitude);
                double distance = DistanceUtil.getDistance(localLatLng, myLatLng);
                // Distances over 1000 m are shown in km: 1534.2 m gives 1.5342 and the text
                // "1.53km"; 820 m gives "820.00m"; 0.5 m gives ".50m", because "#" drops a leading
                // zero.
                String distanceTxt = new DecimalFormat("#.00").format(distance > 1000 ? distance / 1000 : distance);
                holder.setText(R.id.tvDistance, "距您" + distanceTxt + (distance > 1000 ? "km" : "m"));

                // Navigates to the row's own coordinates and title.
                holder.setOnClickListener(R.id.Navigation, new View.OnClickListener() {
                    @Override
                    public void onClick(View unused) {
                        if (t != null) {
                            MapUtils.navigate(mContext, t.getLatitude(), t.getLongitude(), t.getTitle());
                        }
                    }
                });
                holder.setOnClickListener(R.id.tvDetail, new View.OnClickListener() {
                    @Override
                    public void onClick(View unused) {
                        if (t != null) {
                            // Opens the detail screen with type 13, the title and the bean; the
                            // marker popup does the same.
                            openActivityWithType(FragmentManagerActivity_Btn.class, 13, t.getTitle(), t);
                        }
                    }
                });
            }
        };

        View container = LayoutInflater.from(activity).inflate(R.layout.pop_list_layout, null);
        RecyclerView rev = (RecyclerView) container.findViewById(R.id.rev);

        rev.setHasFixedSize(true);
        rev.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Separates rows with a gray divider one pixel thick.
        rev.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity).color(Color.parseColor("#a9a9a9")).sizeProvider(new FlexibleDividerDecoration.SizeProvider() {
            @Override
            public int dividerSize(int position, RecyclerView parent) {
                return 1;
            }
        }).build());
        rev.setAdapter(baseAdapter);

        // The popup is focusable and closes on outside touches; it gets a transparent background
        // because PopupWindow needs a background to handle outside touches on older Android
        // versions.
        listPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listPopup.setAnimationStyle(R.style.Popup_Animation_Bottom);
        listPopup.setOutsideTouchable(true);
        listPopup.setFocusable(true);
        listPopup.setTouchable(true);

        listPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dismissing the list restores the bottom bar, the only way to reopen it.
        listPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showMarkerInfoPopup() {
        // The popup view and its dismiss listener are created once; later taps refill the same
        // view.
        if (markerInfoPopup == null) {
            View container = LayoutInflater.from(activity).inflate(R.layout.pop_marker_info_layout, null);
            markerInfoPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            markerInfoPopup.setAnimationStyle(R.style.Popup_Animation_Bottom);
            markerInfoPopup.setOutsideTouchable(true);
            markerInfoPopup.setFocusable(true);
            markerInfoPopup.setTouchable(true);

            markerInfoPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            markerInfoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
        }

        // The listeners are set again on each call but read currentDestination only when clicked,
        // so they act on the marker tapped most recently.
        markerInfoPopup.getContentView().findViewById(R.id.tvDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View unused) {
                if (currentDestination != null) {
                    openActivityWithType(FragmentManagerActivity_Btn.class, 13, currentDestination.getTitle(), currentDestination);
                }
            }
        });
        markerInfoPopup.getContentView().findViewById(R.id.Navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View unused) {
                if (currentDestination != null) {
                    MapUtils.navigate(activity, currentDestination.getLatitude(), currentDestination.getLongitude(), currentDestination.getTitle());
                }
            }
        });

        //填充值
        ((TextView) markerInfoPopup.getContentView().findViewById(R.id.tvName)).setText(currentDestination.getTitle());
        ((TextView) markerInfoPopup.getContentView().findViewById(R.id.tvTime)).setText("开放时间：" + currentDestination.getShopHours());
        ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLYSM_DDESINATION_PIC(currentDestination.getPicUrl()), (ImageView) markerInfoPopup.getContentView().findViewById(R.id.ivImage));
        LatLng localLatLng = new LatLng(currentDestination.getLatitude(), currentDestination.getLongitude());
        LatLng myLatLng = new LatLng(appContext.currentLatitude, appContext.currentLongitude);
        // Same distance and unit rule as the list rows, measured from
        // appContext.currentLatitude/currentLongitude.
        double distance = DistanceUtil.getDistance(localLatLng, myLatLng);
        String distanceTxt = new DecimalFormat("#.00").format(distance > 1000 ? distance / 1000 : distance);
        ((TextView) markerInfoPopup.getContentView().findViewById(R.id.tvDistance)).setText("距您" + distanceTxt + (distance > 1000 ? "km" : "m"));

        // Anchored to the bottom bar, which the marker click listener has just made visible.
        markerInfoPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread creating the
     * activity; it handles both location fixes and request results.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            String toastInfo = null;
            // 161 is a location result, 10 a network error, 11 the destination list, and 13 no
            // data.
            switch (msg.what) {
                case 161://定位结果
                    updateLocation();
                    break;
                case 10://网络异常
                    toastInfo = "可能网络有异常！";
                    break;
                case 11://景点
                    // A null result leaves showEmpty unchanged, and an empty list sets it without
                    // a toast.
                    ProjectShopBean destination = (ProjectShopBean) msg.obj;
                    if (destination != null) {
                        List<DestinationDetailBean> list = destination.getDestinationList();
                        if (list != null && list.size() > 0) {
                            showEmpty = false;
                            addMarkers(list);
                            showListPopup(list);
                            // Shown at once, without hiding the bottom bar as the bar's click
                            // listener does.
                            listPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
                        } else {
                            showEmpty = true;
                        }
                    }
                    break;
                case 13://无数据
                    showEmpty = true;
                    toastInfo = "暂无数据！";
                    break;
            }
            // Runs after every message, location results included, so the first message of any
            // kind closes the loading dialog.
            dismissLoadingDialog();

            if (toastInfo != null) {
                MessageUtils.Utils.showTxt(activity, toastInfo);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
