/*
 * Adds navigation and record-sending helpers to BaseFragment, under its own field names. In
 * onCreate it copies the superclass's app, log and requestManager into appContext, logger and
 * httpRequestManager. Those fields are therefore set only after super.onCreate has run.
 */
package com.evvenix.tourism.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.util.ApiClient;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.widget.LoadingDialog;

/**
 * BaseFragment for screens that build their own view in onCreateView, with navigation helpers.
 */
public abstract class BaseFragment2 extends BaseFragment {

	protected AppContext appContext;
	protected CommonLogger logger;
	protected ApiClient httpRequestManager;
	protected LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = app;
		logger = log;
		httpRequestManager = requestManager;
	}

	public void navigateTo(Class<?> cls) {
		// A plain start with no extras; context comes from BaseFragment.
		startActivity(new Intent(context, cls));
	}

	/** Opens cls with a "bean" extra whose type is set. */
	public void navigateTo(Class<?> cls, int type) {
		// The title passed on here is null.
		navigateTo(cls, type, null);
	}

	/** Opens cls with a "bean" extra whose type and title are set. */
	public void navigateTo(Class<?> cls, int type, String title) {
		BundleBean bean = createBundleBean();
		bean.setType(type);
		bean.setTitle(title);
		openActivityWithBean(cls, bean);
	}

	public void dismissLoading() {
		// Does nothing when no dialog was made or when it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Passes its arguments unchanged to postBrowseRecord.
	 */
	public void sendBrowseRecord(Handler handler, int type, String objName, int objId) {
		postBrowseRecord(handler, type, objName, objId);
	}

	/**
	 * Passes actionType and objId unchanged to postTypeRecordById.
	 */
	public void sendFavorite(Handler handler, ActionType actionType, int objId) {
		postTypeRecordById(handler, actionType, objId);
	}
}
