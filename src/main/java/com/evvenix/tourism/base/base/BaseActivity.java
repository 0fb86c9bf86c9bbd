/*
 * Gives subclasses one shared onCreate. It keeps the application, the activity itself as a context
 * and the saved bundle in fields, then runs the set-up steps in order. It also offers a loading
 * dialog built on first use and a POST helper.
 */
package com.evvenix.tourism.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.external.http.HttpClient;
import com.evvenix.tourism.external.http.RequestListener;
import com.evvenix.tourism.external.titlebar.TitleBar;
import com.evvenix.tourism.widget.LoadingDialog;
import com.lzy.okhttputils.model.HttpParams;

/**
 * Activity base with a fixed set-up order: the layout from getLayoutId is set, then initViews
 * (title bar), initData (views and data), initListeners and afterInit run in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected AppContext appContext;
	protected Context context;
	/** The bundle onCreate was given; null on a fresh start. */
	protected Bundle savedState;
	protected LoadingDialog loadingDialog;
	protected TitleBar simpleTitleBar;

	public abstract int getLayoutId();

	public abstract void initViews();

	public abstract void initData();

	public abstract void initListeners();

	public abstract void afterInit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		// The cast throws ClassCastException unless the application object is an AppContext.
		appContext = (AppContext) getApplicationContext();
		context = this;
		// The layout is set before initViews, so views can be found there.
		setContentView(getLayoutId());
		initViews();
		initData();
		initListeners();
		afterInit();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy, so the dialog is not left attached to a window that is
		// going away.
		dismissLoading();
		super.onDestroy();
	}

	public void showProgress(String message) {
		// One dialog is made per activity and then reused, so each call only changes its message
		// and shows it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** Posts params to url; the reply, parsed as cls, goes to listener. tag can cancel it. */
	public <T> void request(String url, HttpParams params, Class<T> cls, RequestListener listener, Object tag) {
		HttpClient.getInstance().post(url, params, cls, listener, null, null, tag, 0);
	}
}
