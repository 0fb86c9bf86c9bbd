/*
 * Builds a route-mode bar over a map: three mode buttons, a hidden policy list, and a route search
 * whose result is drawn on the map supplied by the MapCallback. Tapping transit or driving copies
 * that mode's policy labels into the list's shared array and shows the list. Picking a row stores
 * the matching policy and calls routeSearch. Walking skips the list and searches at once.
 * routeSearch clears the map and shows the loading dialog, and the asynchronous result comes back
 * through one listener into setSearchResult. That method closes the dialog and draws the first
 * route line only if its kind still matches searchType.
 */
package com.evvenix.tourism.external.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.R;

public class ViewMode extends LinearLayout{

    /**
     * Created once in the constructor; the single listener set in listener() receives the transit,
     * driving and walking results from this instance.
     */
    private RoutePlanSearch mSearch;
    /**
     * Holds the route line last drawn; routeSearch resets it to null before each new search.
     */
    private RouteLine route;
    /**
     * 0 (the int default) means no mode, 1 transit, 2 driving, 3 walking. The value chooses the
     * search routeSearch starts, the policy array a list row indexes, and the result kind
     * setSearchResult accepts.
     */
    int searchType;

    RelativeLayout btn_walk,btn_transit,btn_drive;
    TextView walk,transit,drive;
    private int nodeIndex;

    private boolean useDefaultIcon = false;

    Context mContext;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter = null;
    /**
     * Three fixed slots backing the list adapter; label arrays are copied into them, so each
     * policy string resource must hold at most three entries.
     */
    private String[] mArray = null;
    private String[] t_mArray = null;
    private String[] d_mArray = null;
    /**
     * The row index of a tapped label picks from this array, so its order must match the labels in
     * list_DrivingPolicy, e.g. row 1 selects ECAR_DIS_FIRST.
     */
    private DrivingRoutePlanOption.DrivingPolicy[] d_policy = {DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM,
            DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST,DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST};

    private TransitRoutePlanOption.TransitPolicy[] t_policy = {TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST,
            TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST,TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST};

    private DrivingRoutePlanOption.DrivingPolicy mDrivingPolicy ;
    private TransitRoutePlanOption.TransitPolicy mTransitPolicy;

    /**
     * Set only in the constructor from the app context's coordinates at that moment, so every
     * later search starts from that same point.
     */
    private PlanNode stNode;
    private PlanNode enNode;
    AppContext mAppContext;
    private MapCallback mAct;

    /**
     * createView must run before initListView and listener(), because both look up and wire views
     * it inflates; in edit mode the constructor returns early and leaves those fields null.
     */
    public ViewMode(MapCallback act, Context context, AppContext appContext) {
        super(context);
        mAct=act;
        if (isInEditMode()) {
            return;
        }
        setWillNotDraw(false);
        mContext = context;
        mAppContext=appContext;
        createView(context);
        stNode=PlanNode.withLocation(new LatLng(appContext.currentLatitude, appContext.currentLongitude));
        enNode=PlanNode.withLocation(mAct.getTargetLatLng());
        mSearch=RoutePlanSearch.newInstance();
        initListView();
        listener();
    }


    private void createView(Context context) {
        // With a root and attachToRoot true, inflate returns this view, so the layout params set
        // here give this bar full width and wrapped height.
        LayoutInflater.from(context).inflate(R.layout.baidu_map_widget_mode, this, true).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn_transit = (RelativeLayout) findViewById(R.id.btn_transit);
        btn_drive = (RelativeLayout) findViewById(R.id.btn_drive);
        btn_walk = (RelativeLayout) findViewById(R.id.btn_walk);
        transit = (TextView) findViewById(R.id.mode_transit);
        drive = (TextView) findViewById(R.id.mode_drive);
        walk = (TextView) findViewById(R.id.mode_walk);


    }

    private void initListView() {
        mListView = (ListView)findViewById(R.id.mListView);
        mArray = new String[3];
        // An ArrayAdapter over an array reads that array through a list view of it, so writing
        // into mArray and calling notifyDataSetChanged refreshes the rows without a new adapter.
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mArray);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            // The row index is used directly as an index into t_policy or d_policy, chosen by the
            // current searchType; the list is hidden before the search starts.
            public void onItemClick(AdapterView<?> av,View view,int index,long arg){
                if(searchType==1){
                    mTransitPolicy=t_policy[index];
                }else if(searchType==2){
                    mDrivingPolicy=d_policy[index];
                }
                hideLsitView();
                routeSearch();
            }
        });
    }

    private void listener() {
        // All three result kinds go through setSearchResult, which decides whether the current
        // mode draws them.
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                setSearchResult(drivingRouteResult);
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                //获取公交换乘路径规划结果
                setSearchResult(transitRouteResult);
            }

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                setSearchResult(walkingRouteResult);
            }
        });

        btn_transit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a destination, only a toast is shown and the mode and highlighted button
                // stay unchanged.
                if(mAct.getTargetLatLng()!=null){
                    setSearchType(1);
                    // Transit labels are loaded once and then reused, while the driving labels are
                    // read again on every tap.
                    if(t_mArray==null){
                        t_mArray = mContext.getResources().getStringArray(R.array.list_TransitPolicy);
                    }
                    // Overwrites the shared slots so the list shows transit labels; showListView
                    // then notifies the adapter of the change.
                    System.arraycopy(t_mArray, 0, mArray, 0, t_mArray.length);
                    showListView();
                } else {
                    MessageUtils.Utils.showTxt(mContext, "无目的地点");
                }
            }
        });
        btn_drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAct.getTargetLatLng()!=null){
                    setSearchType(2);
                    d_mArray = mContext.getResources().getStringArray(R.array.list_DrivingPolicy);
                    System.arraycopy(d_mArray, 0, mArray, 0, d_mArray.length);
                    showListView();
                }else {
                    MessageUtils.Utils.showTxt(mContext, "无目的地点");
                }

            }
        });
        btn_walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAct.getTargetLatLng()!=null){
                    // Walking has no policy choice, so it searches straight away; another tap
                    // while already in walk mode returns early and starts no duplicate search.
                    if(searchType==3){
                        return;
                    }
                    hideLsitView();
                    setSearchType(3);
                    routeSearch();
                }else {
                    MessageUtils.Utils.showTxt(mContext, "无目的地点");
                }

            }
        });
    }

    /**
     * The adapter is refreshed even if the list is already open, so switching from transit to
     * driving updates the rows; the animation plays only on the change from GONE to VISIBLE.
     */
    private void showListView() {
        Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.push_top_out );
        mAdapter.notifyDataSetChanged();
        if(mListView.getVisibility()==GONE){
            mListView.setAnimation(anim);
            mListView.setVisibility(View.VISIBLE);
        }
    }
    private void hideLsitView() {
        // The visibility check keeps the hide animation from replaying when the list is already
        // gone.
        if(mListView.getVisibility()==VISIBLE){
            Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.push_top_in );
            mListView.setAnimation(anim);
            mListView.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the chosen mode's button with its highlighted background and resets the other two; 0
     * resets all three, and any other value changes searchType but leaves the backgrounds as they
     * were.
     */
    public void setSearchType(int type){
        searchType=type;
        switch (type){
            case 1:
                //公交
                transit.setBackgroundResource(R.drawable.baidu_map_mode_transit_on);
                drive.setBackgroundResource(R.drawable.baidu_map_mode_driving);
                walk.setBackgroundResource(R.drawable.baidu_map_mode_walk);
                break;
            case 2:
                //驾车
                transit.setBackgroundResource(R.drawable.baidu_map_mode_transit);
                drive.setBackgroundResource(R.drawable.baidu_map_mode_driving_on);
                walk.setBackgroundResource(R.drawable.baidu_map_mode_walk);
                break;
            case 3:
                //步行
                transit.setBackgroundResource(R.drawable.baidu_map_mode_transit);
                drive.setBackgroundResource(R.drawable.baidu_map_mode_driving);
                walk.setBackgroundResource(R.drawable.baidu_map_mode_walk_on);
                break;
            case 0:
                //初始化
                transit.setBackgroundResource(R.drawable.baidu_map_mode_transit);
                drive.setBackgroundResource(R.drawable.baidu_map_mode_driving);
                walk.setBackgroundResource(R.drawable.baidu_map_mode_walk);
                break;
        }
    }

    public void routeSearch(){
        // Clearing the map removes the previous route overlay before a new result is drawn; the
        // loading dialog shown next is dismissed in setSearchResult.
        route=null;
        mAct.getBaiduMap().clear();
        mAct.getLoadingDialog().setMessage("路线搜索.....");
        mAct.getLoadingDialog().show();
        // Transit search also needs a city, passed here as a fixed string; each search reads the
        // destination from the callback, so a changed target is used.
        switch (searchType){
            case 1:
                //公交
                mSearch.transitSearch((new TransitRoutePlanOption())
                        .from(stNode)
                        .policy(mTransitPolicy)
                        .city("厦门")
                        .to(PlanNode.withLocation(mAct.getTargetLatLng())));
                break;
            case 2:
                //驾车
                mSearch.drivingSearch(new DrivingRoutePlanOption()
                        .from(stNode)
                        .policy(mDrivingPolicy)
                        .to(PlanNode.withLocation(mAct.getTargetLatLng())));
                break;
            case 3:
                //步行
                mSearch.walkingSearch((new WalkingRoutePlanOption())
                        .from(stNode)
                        .to(PlanNode.withLocation(mAct.getTargetLatLng())));
                break;
        }
    }
    private void setSearchResult(SearchResult result){
        // The dialog is dismissed first so that it closes on every outcome, errors included; a
        // null result or any error other than NO_ERROR shows a no-result toast and returns.
        mAct.dismissLoadingDialog();
        if ((result == null) || (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)
                || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
            MessageUtils.Utils.showTxt(mContext, "没有找到检索结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
            MessageUtils.Utils.showTxt(mContext, "该城市不支持公交搜索");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
            MessageUtils.Utils.showTxt(mContext, "不支持跨城市公交");
            return;
        }
        if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
            MessageUtils.Utils.showTxt(mContext, "起终点太近,请步行前往");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            // The result is drawn only when its kind matches the current searchType, so a result
            // from a search started before the mode was switched is ignored.
            switch (searchType) {
                case 1:if (result instanceof TransitRouteResult) setTransitResult(result);
                    break;
                case 2:if (result instanceof DrivingRouteResult) setDrivingResult(result);
                    break;
                case 3:if (result instanceof WalkingRouteResult) setWalkResult(result);
                    break;

            }
        }
    }
    private void setWalkResult(SearchResult result){
        WalkingRouteResult wResult = (WalkingRouteResult)result;
        // Only the first route line is drawn, which requires getRouteLines to be non-empty.
        route = wResult.getRouteLines().get(0);
        WalkingRouteLine walkingRouteLine = wResult.getRouteLines().get(0);
        setWalk(walkingRouteLine);
    }
    private void setWalk(WalkingRouteLine walkingRouteLine){
        // The new overlay replaces the map's marker click listener; setData must come before
        // addToMap, and zoomToSpan then fits the camera to the route.
        WalkingRouteOverlay overlay = new WalkingOverlay(mAct.getBaiduMap());
        mAct.getBaiduMap().setOnMarkerClickListener(overlay);
        overlay.setData(walkingRouteLine);
        overlay.addToMap();
        overlay.zoomToSpan();
    }
    private void setDrivingResult(SearchResult result){
        DrivingRouteResult wResult= (DrivingRouteResult)result;
        // The first driving line is kept in route and drawn the same way as the walking one.
        DrivingRouteLine walkingRouteLine = wResult.getRouteLines().get(0);
        route=walkingRouteLine;
        DrivingRouteOverlay overlay = new DrivingOverlay(mAct.getBaiduMap());
        mAct.getBaiduMap().setOnMarkerClickListener(overlay);
        overlay.setData(walkingRouteLine);
        overlay.addToMap();
        overlay.zoomToSpan();
    }

    private void setTransitResult(SearchResult result){
        TransitRouteResult tResult=(TransitRouteResult)result;
        // The first transit line is kept in route and drawn with the transit overlay.
        TransitRouteLine walkingRouteLine = tResult.getRouteLines().get(0);
        //开始设置覆盖物
        route=walkingRouteLine;
        TransitRouteOverlay overlay = new TransitOverlay(mAct.getBaiduMap());
        mAct.getBaiduMap().setOnMarkerClickListener(overlay);
        overlay.setData(walkingRouteLine);
        overlay.addToMap();
        overlay.zoomToSpan();
    }
    /**
     * The three overlay classes differ only in their base class; useDefaultIcon is false and never
     * assigned elsewhere, so both marker getters return null here.
     */
    private class TransitOverlay extends com.baidu.mapapi.overlayutil.TransitRouteOverlay{

        public TransitOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_star);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end);
            }
            return null;
        }
    }
    private class DrivingOverlay extends DrivingRouteOverlay {

        public DrivingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_star);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end);
            }
            return null;
        }
    }

    private class WalkingOverlay extends WalkingRouteOverlay {

        public WalkingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_star);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end);
            }
            return null;
        }
    }

    /**
     * Gives callers the search instance built in the constructor.
     */
    public RoutePlanSearch getmSearch() {
        return mSearch;
    }

    /**
     * Gives callers the walk button, whose click listener is set in listener().
     */
    public RelativeLayout getBtn_walk() {
        return btn_walk;
    }

}
