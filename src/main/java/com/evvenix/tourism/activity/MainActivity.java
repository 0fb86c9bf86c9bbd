/*
 * Hosts the home screen. On start it requests runtime permissions, starts analytics, location,
 * update checks and the city database copy, and restores any saved login into AppContext.
 * checkLoginState reads the login type LoginActivity stored: 0, or a third-party platform with no
 * stored user name, clears the login. Otherwise loadUserInfo parses the cached user JSON. The back
 * key opens an exit dialog whose positive button tears everything down and leaves the app.
 */
package com.evvenix.tourism.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.target.Target;
import com.evvenix.tourism.ActivityStack;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.UserInfo;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.external.glide.ImageLoadListener;
import com.evvenix.tourism.fragment.HomeFragment;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.FileUtils;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.LoginHelper;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okhttputils.OkHttpUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class MainActivity extends BaseActivity implements ISimpleDialogListener{

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_main);
		// Analytics run without debug output, and automatic activity duration tracking is off.
		// Sessions are reported manually in onResume and onPause instead.
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(activity);
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	public void initEvents() {
	}

	@SuppressLint("CheckResult")
	@Override
	public void initData() {
		// RxPermissions emits a single true only when all four permissions are granted. A denial
		// just shows a toast, and setup below continues either way without waiting for the answer.
		new RxPermissions(MainActivity.this)
				.request(Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(granted -> {
					if (!granted) {
						Toast.makeText(MainActivity.this, "拒绝授权，可能使部分功能受限", Toast.LENGTH_SHORT).show();
					}
				});
		initSdks();
		showHomeFragment();
	}

	@Override
	public void initViews() {
		setupNineGrid();
	}

	@Override
	public void initAdapter() {
	}

	private void initSdks() {
		// The location receiver is registered before location starts, so the first result is not
		// missed.
		LocationManager.getInstance().registerReceiver(this);
		// 启动定位
		LocationManager.getInstance().startLocation(appContext, appContext.locationClient, null);
		initScreenSize();

		AppTools.tools.umengUpdateListenerConfig();
		// 友盟更新
		UmengUpdateAgent.update(MainActivity.this);
		// Copies city.db into AppConfig.databaseDir.
		FileUtils.mUtils.copyCityDBFile(null, this, AppConfig.databaseDir, "city.db");
		// Runs after the other SDK setup but before the home fragment is added, so AppContext
		// already holds the restored user when HomeFragment starts.
		checkLoginState();

		//实例化IWXAPI，向微信注册AppId
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void showHomeFragment() {
		// The fragment is tagged "homeFragment", and each call replaces whatever is in
		// fmLay_content.
		getSupportFragmentManager().beginTransaction().replace(R.id.fmLay_content, new HomeFragment(), "homeFragment").commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/*按下返回键时弹出退出确认框*/
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// Only the ACTION_DOWN of the back key opens the dialog, so one press shows it once.
			// Returning true consumes the key so the activity is not finished directly.
			SimpleDialogFragment.SimpleDialogBuilder builder = (SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setTitle("是否退出").setMessage("亲，在逛会儿吧！").setPositiveButtonText("退出").setNegativeButtonText("再看看")
					.setRequestCode(434);
			((SimpleDialogFragment.SimpleDialogBuilder) builder.setTag("custom-tag")).show();

			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
			// Exit order: stop location updates, unregister the network receiver, let analytics
			// save data before the process ends, then close every activity in the stack.
			case 434:
				LocationManager.getInstance().stopLocation(activity, appContext.locationClient);
				appContext.unregisterNetReceiver();
				MobclickAgent.onKillProcess(activity);
				ActivityStack.getInstance().exitApp((Context) activity);
				break;
			// Request code 4305 opens PersonDetailActivity.
			case 4305:
				openActivity(PersonDetailActivity.class);

				break;

			default:
				break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		log("Cancel");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 初次加载时，检查用户登录信息，设置到AppContext
	 */
	private void checkLoginState() {
		// Reads the code LoginActivity saved: 0 for no login, 3003 for phone login, or a
		// third-party code.
		int loginType = CacheStore.getInstance().getLoginType(activity);
		logger.debug("login_type--:" + loginType);
		if (loginType == 0) {
			LoginHelper.mHelp.cancelLogin(appContext);
		} else {
			if (loginType == 3003) {
				// 手机号登录的用户
				loadUserInfo();
			} else {
				Platform platform = LoginHelper.mHelp.getPLPlatform(activity, loginType);
				// 第三方平台：平台存在且用户名不为空时才视为已登录
				if (platform == null || CommonUtils.mUtils.isEmptys(platform.getDb().getUserName())) {
					LoginHelper.mHelp.cancelLogin(appContext);
				} else {
					loadUserInfo();
				}
			}
		}
	}

	/***
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		String json = CacheStore.getInstance().getJson(activity);
		logger.debug("获取用户数据--:" + json);
		// An empty cached JSON is treated as logged out even when a login type was saved.
		if (CommonUtils.mUtils.isEmptys(json)) {
			LoginHelper.mHelp.cancelLogin(appContext);
		} else {
			UserInfo infoEntity = (UserInfo) JSONObject.parseObject(json, UserInfo.class);
			LoginHelper.mHelp.setUserInfo(infoEntity, appContext);
			// A login tracking event is sent only when a cached user was restored.
			sendTrackRequest(null, ActionType.ACION_LOGIN, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setupNineGrid() {
		NineGridView.setImageLoader(new NineGridImageLoader());//9宫格图片加载器
	}


	private class NineGridImageLoader implements NineGridView.ImageLoader {
		@Override
		public void onDisplayImage(Context context, ImageView imageView, String url, ProgressBar p) {
			// The image spans the full screen width; -1 is MATCH_PARENT for the height, centred in
			// its frame.
			imageView.setLayoutParams(new FrameLayout.LayoutParams(AppContext.getInstance().getScreenWidth(), -1, Gravity.CENTER));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			com.evvenix.tourism.external.glide.ImageLoader.getInstance().loadWithListener(context, url, imageView, new ImageLoadListener() {


				@Override
				public boolean onLoadFailed(Exception e, Object model, Target<?> target, boolean isFirstResource) {
					// The progress bar is hidden whether loading fails or succeeds. Returning
					// false leaves Glide's default handling in place.
					p.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model, Target<?> target, boolean isFromMemoryCache, boolean isFirstResource) {
					p.setVisibility(View.GONE);
					return false;
				}
			});
		}

		@Override
		public Bitmap getCacheImage(String url) {
			// Always returns null, so the grid never receives a cached bitmap from this loader.
			return null;
		}

		@Override
		public void cancelLoad(Context context) {
			// Cancels OkHttp requests tagged with this context when the grid stops loading.
			OkHttpUtils.getInstance().cancelTag(context);
		}
	}
}
