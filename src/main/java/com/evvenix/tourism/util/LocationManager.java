/*
 * Drives a location client. startLocation applies high-accuracy options and starts the client
 * once, and requestLocation asks a started client for a fix. stopLocation stops the client and
 * unregisters the receiver added by registerReceiver, which turns two broadcast actions into
 * on-screen messages.
 */
package com.evvenix.tourism.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evvenix.tourism.AppContext;

/**
 * 描述：定位管理器
 *
 */

public class LocationManager {
    private static LocationManager instance = null;
    private NetworkReceiver receiver;
    /**
     * The coordinate type given to every option set built in applyOptions.
     */
    private String coordType = "bd09ll";

    /**
     * Created lazily on the first call; the second check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public void registerReceiver(Context context) {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        receiver = new NetworkReceiver();
        context.registerReceiver(receiver, iFilter);
    }

    public void startLocation(AppContext context, LocationClient locationClient, Handler handler) {
        // The handler is stored before the checks, so it is replaced even when the client is null
        // or already running and nothing starts.
        context.handler = handler;
        if (locationClient == null || locationClient.isStarted())
            return;
        if (applyOptions(locationClient)) {
            locationClient.start();
        }

    }

    /**
     * 请求一次定位；为 false 时先重新设置定位参数
     */
    public void requestLocation(LocationClient locationClient, boolean registerListener) {
        if (locationClient != null && locationClient.isStarted()) {
            // True keeps the current options; false rebuilds them first and skips the request if
            // setting them fails. A null or stopped client is ignored either way.
            if (registerListener) {
                locationClient.requestLocation();
            } else {
                if (applyOptions(locationClient)) {
                    locationClient.requestLocation();
                }
            }
        }
    }

    /**
     * Any exception while building or setting options is printed and turned into false, and
     * callers then skip the start or request.
     */
    private boolean applyOptions(LocationClient locationClient) {
        boolean isSuccess = true;
        LocationClientOption option;
        try {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType(coordType);
            option.setScanSpan(0);
            option.setNeedDeviceDirect(true);
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public void stopLocation(Context context, LocationClient locationClient) {
        // The receiver field is cleared after unregistering, so a second stop does not
        // unregister the same receiver again.
        if (null != receiver) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the two actions registered in registerReceiver, each showing a fixed text
            // through MessageUtils.
            if (action.equals("permission check error")) {
                MessageUtils.Utils.showTxt(context, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (action.equals("network error")) {
                MessageUtils.Utils.showTxt(context, "网络出错");
            }
        }
    }

}
