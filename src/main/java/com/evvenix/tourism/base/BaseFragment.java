/*
 * Supplies a base for support-library fragments. On attach it keeps the host activity, context and
 * inflater, and on create it fills the logger, resources, display metrics, app object and API
 * client. The record-posting helpers read app and requestManager, and the cancel listener reads
 * the activity, so they work only after those two steps. It also pairs analytics page start and
 * end with resume and pause, manages a loading dialog that finishes the host when cancelled,
 * builds navigation intents, and styles a tab strip for a view pager.
 */
package com.evvenix.tourism.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.constant.AppConfig;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.util.AdapterManager;
import com.evvenix.tourism.util.ApiClient;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseFragment extends Fragment implements TextCallback {

	/**
	 * Kept from onAttach so the dialog cancel listener can finish the host; it is null before
	 * attach.
	 */
	private Activity activity;
	protected CommonLogger log;
	protected AppContext app;
	protected Context context;
	protected View rootView;
	protected LayoutInflater inflater;
	protected ApiClient requestManager;
	protected LoadingDialog progressDialog;
	protected Resources resources;
	private DisplayMetrics displayMetrics;
	public int index = 0;
	protected ShareManager shareHelper;
	protected AdapterManager adapterManager;
	protected int tabBackground = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Fields are filled before super.onCreate, and the dialog is bound after it; progressDialog is
	 * null at this point unless a subclass set it earlier.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log = LoggerSingleton.getInstance();
		resources = getResources();
		displayMetrics = resources.getDisplayMetrics();
		// The cast requires the application object to be an AppContext; any other application
		// class throws ClassCastException here.
		app = (AppContext) activity.getApplicationContext();
		requestManager = ApiClient.getInstance(app);
		// The static instance is read once here, so a later reassignment of
		// AdapterManager.mAdapterManager is not seen by this fragment.
		adapterManager = AdapterManager.mAdapterManager;
		super.onCreate(savedInstanceState);
		setLoadingDialog(progressDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Dismissed while the fragment is still alive; the helper does nothing when no dialog is
		// set or it is not showing.
		dismissLoadingDialog();
		super.onDestroy();
		if (shareHelper != null) {
			shareHelper.release();
			// Nulling the field means a second onDestroy on this instance skips release.
			shareHelper = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must match the name passed to onPageStart in onResume so the analytics agent closes the
		// same page it opened.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name is the class name of this fragment.
		MobclickAgent.onPageStart(getClass().getName());

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void dismissLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void setLoadingDialog(LoadingDialog dialog) {
		progressDialog = dialog;
		if (dialog != null) {
			dialog.getDialog().setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// The check stops a cancel that arrives while the host is already
							// finishing from calling finish again; a null dialog gets no listener
							// at all.
							if (!activity.isFinishing()) {
								dismissLoadingDialog();
								activity.finish();
							}
						}
					});
		}
	}

	/**
	 * Before onCreate sets log, messages passed here are dropped.
	 */
	protected void onError(String msg) {
		if (log != null) {
			log.info(msg);
		}
	}

	public void onBeanReceived(BaseBean base) {
	}

	@Override
	public void onShownWith(String key) {

	}


	@Override
	public void onShown() {

	}

	public void openActivity(Class<?> newActivity,Bundle bundle2) {
		Intent intent = new Intent(context, newActivity);
		// Copies every entry of bundle2 into the intent's extras.
		intent.putExtras(bundle2);
		startActivity(intent);
	}

	public Bundle createBundle() {
		return new Bundle();
	}

	/**
	 * The underline is 1dp, the indicator 2dp and the text 14sp, in pixels for this screen.
	 */
	protected void setupTabStrip(PagerSlidingTabStrip tabStrip, ViewPager pager) {
		tabStrip.setViewPager(pager);
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// TypedValue.applyDimension turns dp into pixels and the cast truncates: at density 1.5,
		// 1dp gives 1.5 and becomes 1 pixel, while 2dp gives 3 pixels.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1f, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				2f, displayMetrics));
		// Text size uses scaledDensity, so 14sp at scaledDensity 2.0 becomes 28 pixels and grows
		// with the user's font scale.
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				14f, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#5DBA09"));
		tabStrip.setSelectedTextColor(Color.parseColor("#5DBA09"));
		// tabBackground is 0 unless a subclass changes it before calling this method.
		tabStrip.setTabBackground(tabBackground);
		tabStrip.setBackgroundResource(R.color.white);
	}

	public void postTypeRecordById(Handler handler, ActionType cvt, int id) {
		// The int becomes a decimal string, so 42 sends foreignId "42" and -1 sends "-1", since
		// only empty and "0" are filtered out.
		postTypeRecord(handler, cvt, id + "");
	}

	/**
	 * Sends only when app.loggedIn is true; otherwise nothing is sent. The foreign id is
	 * added only when it is not empty and not "0", so postTypeRecordById with id 0 sends member
	 * and code alone.
	 */
	public void postTypeRecord(Handler handler, ActionType cvt, String id) {
		if (app.loggedIn) {
			List<NameValuePair> params = new ArrayList<>();
			// When loggedIn is true, userInfo and its member must be set, or this line throws
			// NullPointerException.
			NameValuePair memberId = new BasicNameValuePair("memberId", app
					.userInfo.getMember().getId() + "");
			NameValuePair module = new BasicNameValuePair("code", cvt.getType()
					+ "");
			params.add(memberId);
			params.add(module);
			// Parameter order is memberId, code, then foreignId if present.
			if (!CommonUtils.mUtils.isEmptys(id) && !("0".equals(id))) {
				NameValuePair foreignIdPair = new BasicNameValuePair("foreignId", id);
				params.add(foreignIdPair);
			}
			requestManager.baseAction(handler, params, 0);
		}
	}
	
	/**
	 * Sent only when logged in. descr and actionDesc fall back to "浏览了" when tabNames
	 * has no entry for type.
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
			// Coordinates are sent as whatever app holds at call time, turned into strings.
			NameValuePair longitude = new BasicNameValuePair("longitude",
					app.currentLongitude + "");
			NameValuePair latitude = new BasicNameValuePair("latitude",
					app.currentLatitude + "");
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

	public BundleBean createBundleBean() {
		return new BundleBean();
	}

	public void openActivityWithBean(Class<?> cls, BundleBean bundlebean) {
		Intent intent = new Intent(context, cls);
		// The target activity must read the extra under the key "bean"; putExtra accepts
		// BundleBean only as a parcelable or serializable value.
		intent.putExtra("bean", bundlebean);
		startActivity(intent);
	}

	/**
	 * Opens the activity's detail page (FragmentManagerActivity_Btn type 5); an empty title falls
	 * back to "活动详情".
	 */
	public void openActivityDetail(ActivityBean bean) {
		BundleBean bundle = createBundleBean();
		bundle.setType(5);
		bundle.setmBean(bean);
		String title = bean.getTitle();
		bundle.setTitle(CommonUtils.mUtils.isEmptys(title) ? "活动详情" : title);
		openActivityWithBean(FragmentManagerActivity_Btn.class, bundle);
	}

}
