/*
 * Supplies a base for support-library fragments that build their view once: onCreateView makes the
 * root through createView, then runs initView, initData, initListener and initAdapter in that
 * order, and returns the same root on later calls. onAttach keeps the activity and inflater, and
 * onCreate fills the logger, resources, app object, API client and image display options before
 * any init step runs. It also offers a cancellable loading dialog, navigation with a BundleBean
 * extra, a bottom dialog factory, login-gated record posting and default ValueProvider answers.
 */
package com.evvenix.tourism.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.listener.ValueProvider;
import com.evvenix.tourism.util.ApiClient;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.CustomDialog;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseViewFragment extends Fragment implements
		TextCallback, ValueProvider {
	
	protected CommonLogger log;
	protected AppContext app;
	protected ApiClient requestManager;
	protected Context context;
	protected Resources resources;
	private DisplayMetrics displayMetrics;
	private Activity activity;
	public int index = 0;
	protected LoadingDialog loadingDialog;
	protected DisplayImageOptions imageOptions;
	protected View rootView;
	protected LayoutInflater inflater;
	protected boolean dataLoaded = false;
	protected ShareManager shareHelper;

	/**
	 * Default ValueProvider answers: every lookup returns null until a subclass overrides it.
	 */
	@Override
	public Object getValueFor(View v) {
		return null;
	}

	@Override
	public Object getValueByKey(String key) {
		return null;
	}

	@Override
	public Object getValueAt(int position) {
		return null;
	}

	@Override
	public Object getDefaultValue() {
		return null;
	}

	protected int tabBackground = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log = LoggerSingleton.getInstance();
		resources = getResources();
		this.displayMetrics = resources.getDisplayMetrics();
		// The application object must be an AppContext or the cast throws ClassCastException.
		app = (AppContext) activity.getApplicationContext();
		requestManager = ApiClient.getInstance(app);
		super.onCreate(savedInstanceState);
		// loadingDialog is still null here unless a subclass set it first, in which case its
		// cancel listener is bound now.
		setLoadingDialog(loadingDialog);
		// image display options: default placeholder, rounded corners, RGB_565
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_big)
				.showImageOnLoading(R.drawable.default_big)
				.showImageForEmptyUri(R.drawable.default_big)
				.displayer(
						new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DisplayUtil.dpToPx(context, 5f)))
				.imageScaleType(
						com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// Built in onCreate, which precedes onCreateView, so every init step can use imageOptions.
		imageOptions = builder.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root and all init steps run only on the first call; when the fragment's view is
		// recreated, for instance on return from the back stack, the cached root is reused and
		// init is not repeated.
		if (rootView == null) {
			rootView = createView(inflater, container);
			initView();
			initData();
			initListener();
			initAdapter();
		}
		// A view can have only one parent, so the cached root is detached from its previous
		// container first; adding it again would otherwise throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Must return the root view; the init steps run after it and can look up children in rootView.
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup container);

	public abstract void initView();

	public abstract void initData();

	public abstract void initListener();

	public abstract void initAdapter();

	@Override
	public void onDestroy() {
		dismissLoadingDialog();
		
		super.onDestroy();
		// Released once, then nulled, so a repeated destroy does not release again.
		if (shareHelper!=null) {
			shareHelper.release();
			shareHelper = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void setLoadingDialog(LoadingDialog dialog) {
		loadingDialog = dialog;
		if (dialog != null) {
			dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog closes the host activity unless it is already
							// finishing.
							if (!activity.isFinishing()) {
								dismissLoadingDialog();
								activity.finish();
							}
						}
					});
		}
	}

	@Override
	public void onShownWith(String key) {
		
	}

	protected void printLog(String msg) {
		if (log != null) {
			log.info(msg);
		}
	}

	/**
	 * Delegates to the host, so this needs onAttach to have run; before that activity is null.
	 */
	public void runOnUiThread(Runnable running) {
		activity.runOnUiThread(running);
	}

	public void finishActivity() {
		activity.finish();
	}
	
	public void openActivity(Class<?> newActivity) {
		Intent intent = new Intent(context, newActivity);
		startActivity(intent);
	}
   
	@Override
	public void onShown() {
		
	}
	
	public void openActivityWithBean(Class<?> cls, BundleBean bundlebean) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("bean", bundlebean);
		startActivity(intent);
	}

	/**
	 * The result comes back to this fragment's onActivityResult with request code 888, so a
	 * subclass must check for that code.
	 */
	public void openActivityForResult(Class<?> cls,
			BundleBean bundlebean) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("bean", bundlebean);
		startActivityForResult(intent, 888);
	}

	public void openActivityWithTitle(Class<?> cls, int type, String title,
			BaseBean base) {
		BundleBean bundleBean = createBundleBean();
		bundleBean.setType(type);
		// Title and bean are set only when given, so an empty title or a null base leaves
		// BundleBean's own defaults in place.
		if (!TextUtils.isEmpty(title)) {
			bundleBean.setTitle(title);
		}
		if (base != null) {
			bundleBean.setmBean(base);
		}
		openActivityWithBean(cls, bundleBean);
	}

	public BundleBean createBundleBean() {
		return new BundleBean();
	}
	
	/**
	 * view is passed to CustomDialog with the bottom theme and the bottom popup animation, and a
	 * touch outside the dialog cancels it.
	 */
	public CustomDialog createBottomDialog(Context context, int view) {
		CustomDialog dialog = new CustomDialog(context,
				R.style.BottomViewTheme_Defalut, view);
		dialog.setAnimStyle(R.style.Popup_Animation_Bottom);
		dialog.setCancelOnTouchOutside(true);
		return dialog;
	}

	
	public void postTypeRecordById(Handler handler, ActionType cvt, int id) {
		// 0 becomes "0" here and is then dropped by postTypeRecord, so no foreignId is sent.
		postTypeRecord(handler, cvt, id + "");
	}

	/**
	 * Sends only when logged in; the id is added only when it is not empty and not "0".
	 */
	public void postTypeRecord(Handler handler, ActionType cvt, String id) {
		if (app.loggedIn) {
			List<NameValuePair> params = new ArrayList<>();
			// Requires userInfo and its member to be set whenever loggedIn is true.
			NameValuePair memberId = new BasicNameValuePair("memberId", app
					.userInfo.getMember().getId() + "");
			NameValuePair module = new BasicNameValuePair("code", cvt.getType()
					+ "");
			params.add(memberId);
			params.add(module);
			if (!CommonUtils.mUtils.isEmptys(id) && !("0".equals(id))) {
				NameValuePair foreignIdPair = new BasicNameValuePair("foreignId", id);
				params.add(foreignIdPair);
			}
			requestManager.baseAction(handler, params, 0);
		}
	}
	
	
	/**
	 * Gated on loggedIn. Descriptions fall back to "浏览了" when type has no tab name.
	 */
	public void postBrowseRecord(Handler handler,
			int type, String objName, int foreignId) {
		if (app.loggedIn) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair objId = new BasicNameValuePair("objId", foreignId + "");
			NameValuePair typePair = new BasicNameValuePair("type",
					type + "");
			NameValuePair descr = new BasicNameValuePair("descr",
					AppConfig.tabNames.get(type, "浏览了"));
			NameValuePair actionDescr = new BasicNameValuePair("actionDesc",
					AppConfig.tabNames.get(type, "浏览了"));
			NameValuePair objNamePair = new BasicNameValuePair("objName", objName);
			NameValuePair memberIdPair = new BasicNameValuePair("memberId",
					app.userInfo.getMember().getId() + "");
			NameValuePair longitude = new BasicNameValuePair("longitude",
					app.currentLongitude + "");
			NameValuePair latitude = new BasicNameValuePair("latitude",
					app.currentLatitude + "");
			// clientType is the fixed value "0" on every call.
			NameValuePair clientType = new BasicNameValuePair("clientType", "0");
			params.add(objId);
			params.add(typePair);
			params.add(descr);
			params.add(actionDescr);
			params.add(objNamePair);
			params.add(memberIdPair);
			params.add(longitude);
			params.add(latitude);
			params.add(clientType);
			requestManager.saveMemlogAction(null, params, 0);
		}
	}

	/**
	 * Registers with SMSSDK's global handler list and returns true in every case, whatever the
	 * registration does.
	 */
	public boolean registerListener(cn.smssdk.EventHandler rgl) {
		cn.smssdk.SMSSDK.registerEventHandler(rgl);
		return true;
	}

}
