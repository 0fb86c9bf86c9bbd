/*
 * Sets up app-wide state when the process starts. The screen size is read in every process; only
 * the main process also sets up the crash reporter, StrictMode, the sharing SDK, the HTTP client
 * and database, the connectivity receiver, the image caches and the location client. Other classes
 * reach this object through the static instance, which onCreate sets before the steps that read
 * it, so it stays null in other processes. Location fixes flow through LocationListener into
 * public fields and an optional handler, and getMember rebuilds the logged-in user from cached
 * JSON when asked.
 */
package com.evvenix.tourism;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import cn.sharesdk.framework.Platform;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.util.UrlConstants;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.UserInfo;
import com.evvenix.tourism.external.glide.ImageLoader;
import com.evvenix.tourism.external.http.HttpClient;
import com.mob.MobApplication;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;

import java.io.File;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class AppContext extends MobApplication {
	
	public static int dataVersion = 2;
	/**
	 * Defaults used only until onCreate replaces them with the real display size.
	 */
	public static int screenWidth = 720;
	public static int screenHeight = 1280;
	public static boolean debugEnabled;
	public static boolean noPictureMode;
	public static int mapMode = 1;
	//城市编码
	public static String cityCode = "361000"; 
	
	public com.lidroid.xutils.DbUtils dbUtils;
	public com.lidroid.xutils.HttpUtils httpUtils;	
	/**缓存保存*/
	public UserInfo userInfo;
	/**
	 * Set only in the main process by onCreate, so it is null in other processes and before
	 * onCreate runs.
	 */
	public static AppContext instance;  
	
	public boolean loggedIn = false;
	/**首次启动*/
	public boolean firstLaunch = false;
	/**列表到底时自动加载更多*/
	public boolean autoLoadMore = false;
	/**纬度*/
	public double latitude;
	/**经度*/
	public double longitude;
	
	/**当前纬度*/
	public double currentLatitude = 24.472139;
	/**当前经度*/
	public double currentLongitude = 118.111288;
	
	public LocationClient locationClient = null;
	public LocationListener locationListener = null;
	/**
	 * Latest non-null fix from LocationListener; null until the first one arrives.
	 */
	public BDLocation lastLocation = null;

	//地址
	public String locationAddress;
	public BroadcastReceiver netReceiver;
	/**
	 * When set, it receives message 161 after every non-null location fix; nothing here assigns
	 * it, so callers must set it to be notified.
	 */
	public Handler handler;
	
	public static AppContext getInstance(){
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files before onCreate or any other code loads classes from
		// them.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		// Runs in every process, before the main-process check, so the static sizes are valid in
		// service processes too.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Every step below, including super.onCreate and setting instance, is skipped in non-main
		// processes.
		if(isMainProcess()){
		    /**Bugly异常统计*/
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, null);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads()
						.detectDiskWrites()
						.detectNetwork()	// or .detectAll() for all detectable problems
						.penaltyLog()
						.build());
				// penaltyDeath kills the process when a SQLite object is leaked, while the thread
				// policy above only logs.
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects()
						.penaltyLog()
						.penaltyDeath()
						.build());
			}
			super.onCreate();
			// Must come before initImageCache and HttpClient init, which both read instance.
			instance = this;
			// The no-picture setting saved in an earlier run applies from the start.
			noPictureMode = CacheStore.getInstance().isNoPictureMode(this);
			//init ShareSDK
			MobSDK.init(this, AppConfig.primaryKey, AppConfig.secondaryKey);
			initHttpConfig();
			registerNetReceiver();
			initImageCache();
			initLocation();			
			ImageLoader.getInstance().init(this);
			HttpClient.getInstance().init(instance);
			UrlConstants.baseUrl = UrlConstants.onServer("https://travel.example/app");
        }
	}
	
	private boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		String processName = AppTools.tools.getAppProcessName(pid,getApplicationContext());
		LoggerSingleton.getInstance().debug("process app name : " + processName);
		// A null or empty process name counts as not main, and the match with the package name
		// ignores case.
		if (!(processName == null) && !"".equalsIgnoreCase(processName)) {
			if (processName.equalsIgnoreCase(getPackageName())) {
				return true;
			}
		}
		LoggerSingleton.getInstance().debug("enter the service process!");
        return false;
	}

	private void initHttpConfig(){
		httpUtils = new com.lidroid.xutils.HttpUtils();
		// Sets a 15-second timeout; cached responses expire after 1000 ms by default and 100 ms
		// for the current request, and the cache size is 1024 * 50 = 51200.
		httpUtils.configTimeout(15000);
		httpUtils.configDefaultHttpCacheExpiry(1000L);
		httpUtils.configCurrentHttpCacheExpiry(100L);
		httpUtils.configHttpCacheSize(1024 * 50);
		dbUtils = com.lidroid.xutils.DbUtils.create(this, "data.db");
	}
	
	
	private void registerNetReceiver() {
    	IntentFilter intentFilter = new IntentFilter();  
	    intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
    	// The receiver is built by AppTools and registered for connectivity changes only;
    	// unregisterNetReceiver undoes this.
    	netReceiver = AppTools.tools.registerNetBroadcast(getApplicationContext(), this);
    	this.registerReceiver(netReceiver, intentFilter); 
    }
	
	private void initImageCache(){
       final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
       final int memClass = activityManager.getMemoryClass();

       // getMemoryClass is in megabytes and is divided by 8 before scaling, so 64 gives 8 * 1024 *
       // 1024 = 8388608 bytes, and any class below 8 gives 0.
       final int cacheSize = memClass / 8 * 1024 * 1024;
        String diskCacheName = (AppTools.tools.getPackageName(instance)+"/cache");
        // Creates the folder under AppConfig.externalRoot; the name relies on instance already
        // being set in onCreate.
        FileUtils.mUtils.CreatFile(AppConfig.externalRoot + "/" + diskCacheName);
       File diskCacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),diskCacheName);

       // Disk entries older than 259200 seconds (three days) are dropped; three threads serve
       // requests, newest first (LIFO).
       ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(cacheSize))
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache(diskCacheDir, 259200L))
                .threadPoolSize(3).threadPriority(3).tasksProcessingOrder(QueueProcessingType.LIFO).build(); 
       
       com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
	
	@Override
	public void onTerminate() {
		// Android does not call onTerminate on production devices, so this save runs only in
		// emulated environments.
		CacheStore.getInstance().saveTerminate(this, -1);
		super.onTerminate();
	}
	
	private void initLocation(){
		// The map SDK is initialised before the LocationClient is created.
		SDKInitializer.initialize(getApplicationContext());
     	locationClient = new LocationClient(getApplicationContext()); 
     	locationListener =  new LocationListener();
        locationClient.registerLocationListener(locationListener);
	}
		
	
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null fixes are ignored, so all fields keep their previous values.
            if (location == null)
                return;
            StringBuffer sb = new StringBuffer(256);
            // GPS fixes record speed and satellite count, network fixes record the address text,
            // and any other type leaves locationAddress empty.
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
            }else if(location.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append(location.getAddrStr());
            }
            lastLocation = location;
           
            locationAddress = sb.toString();
            // The coordinates replace the defaults on every non-null fix, whatever its type.
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            
            if(handler != null){
            	handler.sendEmptyMessage(161);
            }
  
            LoggerSingleton.getInstance().debug("----纬度:--" + currentLatitude + "----经度:--" + currentLongitude);
        }
    }

	public Member getMember(){
 		if(userInfo == null || userInfo.getMember() == null){
 			// Login type 0 means no login. Type 3003 reads the cached JSON directly. Any other
 			// type first needs the matching ShareSDK platform to have a non-empty user name.
 			int type = CacheStore.getInstance().getLoginType(this);
 			if(type != 0){
 				if(type == 3003){
 					loadUserInfo();
 					// loadUserInfo hands the data to LoginHelper, so the field is read again here
 					// and null is returned if it is still unset.
 					return userInfo == null ? null : userInfo.getMember() ;
 				}
 				Platform plPlatform = LoginHelper.mHelp.getPLPlatform(this, type);
 				if(plPlatform == null || CommonUtils.mUtils.isEmptys(plPlatform.getDb().getUserName())) return null;
 				loadUserInfo();
	            return userInfo == null ? null : userInfo.getMember() ;
	       } else {
 				return null;
 			}
	 	} else {
	 		return userInfo.getMember() ;
	 	}
	}
	
	private void loadUserInfo() {
        String ji = CacheStore.getInstance().getJson(this);
		// An empty cache cancels the login instead of being parsed.
		if(CommonUtils.mUtils.isEmptys(ji)){
			LoginHelper.mHelp.cancelLogin(instance);
			return;
		}
        UserInfo data = JSONObject.parseObject(ji, UserInfo.class);
        LoginHelper.mHelp.setUserInfo(data, instance);
	}
	
	
	public void unregisterNetReceiver() {
		if(netReceiver != null){
			// Nulling the field makes a second call a no-op instead of unregistering twice.
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}	
	}
	
	public int getScreenWidth() {
		// A stored value above 0 wins; 0 or below falls back to the size measured in onCreate. For
		// example, a stored 1080 is returned even if the display measured 720.
		int width = PrefsHelper.getInt(PrefsHelper.getDefaultPreferences(instance), "SCREEN_WIDTH");
		if(width > 0){
			return width;
		} else {
			return screenWidth;
		}
		
	}
	
	public int getScreenHeight() {
		int height = PrefsHelper.getInt(PrefsHelper.getDefaultPreferences(instance), "SCREEN_HEIGHT");
		if(height > 0){
			return height;
		} else {
			return screenHeight;
		}
	}
	
	public void setScreenWidth(int width){
		// Saves only to preferences and leaves the static screenWidth as measured; getScreenWidth
		// prefers this saved value.
		PrefsHelper.saveInt(PrefsHelper.getDefaultPreferences(getApplicationContext()), "SCREEN_WIDTH", width);
	}
	
	public void setScreenHeight(int height){
		PrefsHelper.saveInt(PrefsHelper.getDefaultPreferences(getApplicationContext()), "SCREEN_HEIGHT", height);
	}
}
