/*
 * Builds the map control buttons and ties them to a BaiduMap passed in the constructor. Zoom taps
 * animate the map by one step. A map status listener enables or disables each zoom button once the
 * map stops moving at a zoom limit. The locate button shows the callback's loading dialog and asks
 * it to reload the location. The previous and next buttons start hidden.
 */
package com.evvenix.tourism.external.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.coorchice.library.SuperTextView;

public class ViewUIBtn extends RelativeLayout {
    Context mContext;
    AppContext app;
    public Button btn_zoomin,btn_zoomout,btn_pre,btn_next;
    public SuperTextView locate_button;
    public int start,end;
    private BaiduMap map;
    String nodeText;
    private MapCallback mAct;

    public ViewUIBtn (MapCallback act, Context context, AppContext appContext,BaiduMap baiduMap) {
        super(context);
        mAct=act;
        // The map is stored before the edit-mode check, but the other fields and all listeners are
        // set only outside edit mode.
        map=baiduMap;
        if (isInEditMode()) {
            return;
        }
        setWillNotDraw(false);
        mContext = context;
        app=appContext;
        createView(context);
    }
    private void createView(Context context) {
        // Inflating with attachToRoot true adds the layout's views under this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.baidu_map_widget_nav_btn, this, true);
        btn_zoomin = (Button)this.findViewById(R.id.zoominBtn);
        btn_zoomout = (Button)this.findViewById(R.id.zoomoutBtn);
        locate_button = (SuperTextView)this.findViewById(R.id.locate_button);
        btn_pre =(Button)this.findViewById(R.id.pre);
        btn_next=(Button)this.findViewById(R.id.next);
        initViewUIBtn();
    }

    public void initViewUIBtn(){
        //设置缩放按钮
        ZoomClickListener zoomClickListener = new ZoomClickListener();
        btn_zoomin.setOnClickListener(zoomClickListener);
        btn_zoomout.setOnClickListener(zoomClickListener);
        locate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading dialog, then asks the callback to reload the location.
                mAct.getLoadingDialog().show();
                mAct.reloadLocation();
            }
        });
        // Both buttons start hidden and share one click listener.
        btn_pre.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        View.OnClickListener buttonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        btn_pre.setOnClickListener(buttonClick);
        btn_next.setOnClickListener(buttonClick);
        //地图状态改变相关监听
        BaiduMap.OnMapStatusChangeListener statusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status){
            }
            public void onMapStatusChange(MapStatus status){
            }
            // Runs once movement stops. Each button is disabled only when the zoom equals its
            // bound exactly, e.g. at the maximum level zoom-in is disabled and zoom-out stays
            // enabled.
            public void onMapStatusChangeFinish(MapStatus status){
                /**
                 * 获取地图缩放级别
                 * 设置缩放按钮的状态
                 */
                float zoomLevel=status.zoom;
                btn_zoomin.setEnabled(zoomLevel!=map.getMaxZoomLevel());
                btn_zoomout.setEnabled(zoomLevel!=map.getMinZoomLevel());
            }
        };
        map.setOnMapStatusChangeListener(statusChangeListener);
    }
    public void nodeClick(View view) {
    }
    /**
     * One instance serves both zoom buttons and branches on the tapped view's id; any other id is
     * ignored.
     */
    class ZoomClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.zoominBtn:
                    map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                    break;
                case R.id.zoomoutBtn:
                    map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                    break;
            }
        }
    }

    public SuperTextView getLocate_button() {
        return locate_button;
    }

    /**
     * Replaces only the field, so a view set here gets none of the click handling wired in
     * initViewUIBtn.
     */
    public void setLocate_button(SuperTextView locate_button) {
        this.locate_button = locate_button;
    }
}
