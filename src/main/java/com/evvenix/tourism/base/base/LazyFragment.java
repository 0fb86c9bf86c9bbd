/*
 * Defers a fragment's set-up until its view exists and it is visible, and runs that set-up only
 * once per instance. onViewCreated and setUserVisibleHint both call lazyLoad, because either can
 * come last; in a pager the hint may be set before the view exists. The inflated view is kept in
 * rootView and handed back when the view is recreated.
 */
package com.evvenix.tourism.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.base.base.listener.Consumer;
import com.evvenix.tourism.base.base.listener.ViewConverter;

/**
 * Fragment that builds its view from getLayoutId once and runs initParams, initData, initViews
 * and initListeners, in that order, the first time it is visible to the user. Data handed in
 * through accept and convert is ignored unless a subclass overrides them.
 */
public abstract class LazyFragment extends Fragment implements Consumer, ViewConverter {

	protected View rootView;
	protected Context context;
	protected Activity activity;
	/**
	 * Set once set-up has run and never reset, so set-up does not run again.
	 */
	private boolean loaded;

	public abstract int getLayoutId();

	public abstract void initViews();

	public abstract void initData();

	public abstract void initListeners();

	public void initParams() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
		}
		// The kept view may still sit in the previous container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// Returning rootView while it still has a parent would throw, because a view can have only
		// one parent.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		lazyLoad();
	}

	private void lazyLoad() {
		if (rootView != null && getUserVisibleHint() && !loaded) {
			loaded = true;
			initParams();
			// initData runs before initViews, so it must not rely on views that initViews sets up.
			initData();
			initViews();
			initListeners();
		}
	}

	@Override
	public void accept(Object data) {
	}

	@Override
	public Object convert(View view, Object data) {
		return null;
	}
}
