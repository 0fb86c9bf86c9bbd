/*
 * Shows a download screen. Tapping its download button hands a fixed app package URL to AppTools
 * to open in a browser. Every lifecycle hook except createView and initData is left empty.
 */
package com.evvenix.tourism.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.util.AppTools;

/**
 * 首页-社区
 */
public class AppDownloadFragment extends BaseViewFragment {

	public static AppDownloadFragment newInstance(){
		return new AppDownloadFragment();
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.home_shequ, container, false);
	}

	@Override
	public void initData() {
		rootView.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is opened with the fragment's context, so changing where the app is
				// fetched from means editing this literal.
				AppTools.tools.toBrowser(context, "http://download.example/app.apk");
			}
		});
	}

	@Override
	public void initView() {
		
	}

}
