/*
 * Contract through which map widgets read the target point, the map and the loading dialog from
 * their host screen, and ask it to restart location.
 */
package com.evvenix.tourism.external.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.evvenix.tourism.widget.LoadingDialog;

public interface MapCallback {


    LatLng getTargetLatLng();

    void dismissLoadingDialog();

    BaiduMap getBaiduMap();

    LoadingDialog getLoadingDialog();

    /**
     * 重新开始定位
     */
    void reloadLocation();

}
