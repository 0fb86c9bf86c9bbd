/*
 * Starts turn-by-turn routing in an installed map app. navigate prefers Baidu Map, falls back to
 * Amap, and otherwise shows a toast. Installation is checked through the package manager of
 * AppContext.instance. Amap is given coordinates converted by bd09ToGcj02, while Baidu gets the
 * input coordinates unchanged.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.evvenix.tourism.AppContext;

import java.io.File;

public class MapUtils {
    static double PI = 3.14159265359;
    static double TWO_PI = 6.28318530712;
    static double EARTH_RADIUS = 6370693.5;
    static double DEG_TO_RAD = 0.01745329252;

    static public boolean isAutonaviInstalled() {
        return isAppInstalled("com.autonavi.minimap");
    }

    static public boolean isBaiduMapInstalled() {
        return isAppInstalled("com.baidu.BaiduMap");
    }

    /**
     * Detects installation by querying the package manager for the given package name.
     */
    static private boolean isAppInstalled(String uri) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that becomes false.
        try {
            AppContext.instance.getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static public LatLng bd09ToGcj02(LatLng mBaiduLatLng) {

        // Subtracts a fixed offset, moves to polar form, takes small sine and cosine corrections
        // off the radius and the angle, and converts back. LatLng takes latitude first, so the
        // sine term is passed first.
        double x = mBaiduLatLng.longitude - 0.0065;
        double y = mBaiduLatLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        double mGCJLatitude = z * Math.sin(theta);
        double mGCJLongitude = z * Math.cos(theta);
        return new LatLng(mGCJLatitude, mGCJLongitude);
    }

    static public void openAmapNavigation(
            Context mActivity,double latitude,double longitude,String destination) {
        LatLng latLng = bd09ToGcj02(new LatLng(latitude, longitude));
        // Parameters are concatenated without URL encoding, so the destination name goes into the
        // URI exactly as given.
        String uriString = "amapuri://route/plan?"
                + "sourceApplication" + "=" + "tripnavi" + "&"
                + "dlat" + "=" + latLng.latitude + "&"
                + "dlon" + "=" + latLng.longitude + "&"
                + "dname" + "=" + destination + "&"
                + "dev" + "=" + 0 + "&"
                + "t" + "=" + 0;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage limits the intent to that one app. If it is missing, startActivity throws
        // ActivityNotFoundException; navigate avoids this by checking installation first.
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(uriString));
        mActivity.startActivity(intent);
    }

    static public void openBaiduNavigation(Context mActivity,double latitude,double longitude,String destination) {

        String uriString = "baidumap://map/direction?" +
                "mode=driving&&destination=latlng:" +
                latitude + "," + longitude +
                "|name:"+destination;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(Uri.parse(uriString));
        mActivity.startActivity(intent);
    }

    static public void navigate(Context mActivity,double latitude,double longitude,String destination){

        // Baidu is chosen whenever it is installed, even when Amap is installed too.
        if( isBaiduMapInstalled() ){
            openBaiduNavigation(mActivity,latitude,longitude,destination);
        }else if( isAutonaviInstalled() ){
            openAmapNavigation(mActivity,latitude,longitude,destination);
        }else{
            MessageUtils.Utils.showTxt(AppContext.instance, "没有安装第三方地图！");
        }
    }

}
